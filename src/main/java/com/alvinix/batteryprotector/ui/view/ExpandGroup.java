package com.alvinix.batteryprotector.ui.view;

import java.util.ArrayList;

/**
 * 扩展分类项
 */
public final class ExpandGroup {

    /**
     * 标题
     */
    public String         title;

    /**
     * 备注
     */
    public String         subtitle;

    /**
     * 数据
     */
    public ArrayList      items;

    /**
     * 标签
     */
    public String         tag;

    /**
     * 显示的内容
     */
    public String         value;

}
