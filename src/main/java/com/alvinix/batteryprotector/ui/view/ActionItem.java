package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * 扩展内容项
 */
public final class ActionItem {

    /**
     * 标题
     */
    public String                title;

    /**
     * 内容
     */
    public String                value;

    /**
     * 备注
     */
    public String                summary;

    /**
     * 点击监听
     */
    public View.OnClickListener clickListener;

}
