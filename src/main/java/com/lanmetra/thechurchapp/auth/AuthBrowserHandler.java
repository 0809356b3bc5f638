/*
 * Navigation handler of type AuthBrowser. It creates one AuthBrowserFragment lazily and reuses it,
 * opens in AuthActivity, and always reports itself authorized.
 */
package com.lanmetra.thechurchapp.auth;

import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;

public class AuthBrowserHandler extends BrowserHandler {

	public AuthBrowserHandler() {
		super();
		
		type = HandlerType.AuthBrowser;
		handlerName = "authBrowser";
		this.setExtraWithRootAppAssociation();
	}
	
	@Override
	public HandlerFragment getFragment() {
		if (fragment == null) {
			fragment = new AuthBrowserFragment(this);
		}
		
		return fragment;
	}
	
	@Override
	public Class<?> getTargetActivityClass() {
		return AuthActivity.class;
	}
	
	@Override
	public boolean isAuthorized() {
		return true;
	}
}
