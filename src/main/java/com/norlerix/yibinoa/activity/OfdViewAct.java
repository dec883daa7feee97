/*
 * Empty screen class that only inherits BaseFragmentActivity's behaviour.
 */
package com.norlerix.yibinoa.activity;

import com.norlerix.yibinoa.app.BaseFragmentActivity;

public class OfdViewAct extends BaseFragmentActivity {
}
