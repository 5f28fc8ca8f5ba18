/*
 * Holds the film and window type used by both approval proxies and passes each proxy's name to
 * Proxy; clear resets both to null.
 */
package com.belririx.solargard.domain;

import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.model.Proxy;

public class BaseApprovalProxy extends Proxy {
	
	private Film		film;
	private WindowType	windowType;

	BaseApprovalProxy(String name) {
		super(name);
	}
	
	public void clear() {		
		film = null;
		windowType = null;
	}
	
	public Film getFilm() {
		return film;
	}

	public void setFilm(Film film) {
		this.film = film;
	}

	public WindowType getWindowType() {
		return windowType;
	}

	public void setWindowType(WindowType windowType) {
		this.windowType = windowType;
	}

	/**
	 * Adds a double quote on each side, so a null source gives the text null inside quotes.
	 */
	String wrapString(String source){
		return "\"" + source + "\"";
	}
}
