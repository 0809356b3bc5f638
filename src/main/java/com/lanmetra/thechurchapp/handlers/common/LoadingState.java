package com.lanmetra.thechurchapp.handlers.common;

/**
 * There are only two states. There is no separate failed state.
 */
public enum LoadingState {
	DEFAULT, // Not loading
	LOADING, // In the process of loading
;
}
