package com.my.city.app.beans;

import java.util.List;

/**
 * A header of the slide menu and the menus listed under it.
 */
public class MenuParent {

	private List<Menus> menu2Obj;
	private String name;

	public List<Menus> getMenu2Obj() {
		return menu2Obj;
	}

	public void setMenu2Obj(List<Menus> menu2Obj) {
		this.menu2Obj = menu2Obj;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}
}
