package com.lorrilix.view;

/**
 * Wheel View 滚轮控件适配器
 */
public interface WheelAdapter {
	/**
	 * Gets items amount
	 * @return wheel items count
	 */
    public int getItemsCount();
    
    /**
     * 滚轮填项标签
     * @param index Wheel item index
     * @return Wheel item string
     */
    public String getItem(int index);
    
    /**
     * 标签的最大长度
     * @return Maximum length
     */
    public int getMaximumLength();
}
