/*
 * Declares four no-argument callbacks: three button actions and a photo backup action, with no
 * required call order.
 */
package com.briritra.util;

public interface ITodo {
		/**
	     * 行车记录按钮
	     */
	    public void Itodo_traffic();
	   /**
	    * 行程安排按钮
	    */
	    public void Itodo_stay();
	    /**
	     * 其他按钮
	     */
	    public void Itodo_other();
	    /**
	     * 备份照片
	     */
	    public void backUpPic();
}
