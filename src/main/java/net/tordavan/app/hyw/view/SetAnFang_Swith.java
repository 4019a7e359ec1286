/*
 * Two callbacks, setopen and setclose, for turning a switch on and off.
 */
package net.tordavan.app.hyw.view;

public  interface  SetAnFang_Swith {


	public  void setopen();
	public   void  setclose();

}
