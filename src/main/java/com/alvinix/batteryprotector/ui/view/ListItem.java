package com.alvinix.batteryprotector.ui.view;

/**
 * 文本列表项
 */
public final class ListItem {

    /**
     * 列表项样式，共有<br/><br/>
     * 
     * 分类标题项：0 <br/>
     * 单项，独立成组：1<br/>
     * 列表项：2<br/>
     * 分组最后一项：3
     */
    public int    type = 2;

    /**
     * 列表项显示内容
     */
    public String text;
}
