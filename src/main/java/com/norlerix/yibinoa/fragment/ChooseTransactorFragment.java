package com.norlerix.yibinoa.fragment;

/**
 * 选择办理人页（待办详情中按标签"Transactor"添加，无界面）
 */
public class ChooseTransactorFragment extends BaseFragment {
}
