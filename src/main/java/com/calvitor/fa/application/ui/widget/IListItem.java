package com.calvitor.fa.application.ui.widget;

/** 
 * @filename : IListItem.java 
 * @description : list item类需要实现
 */
public interface IListItem
{
	/** 选中 */
	public void select();

	/** 反选中 */
	public void unselect();

	/** 判断是否选中 */
	public boolean isSelected();
}
