package com.norlerix.yibinoa.fragment;

/**
 * 文本页（待办详情中预留，无界面）
 */
public class TextFragment extends BaseFragment {
}
