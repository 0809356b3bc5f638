package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ApplicationInstance;

final class CastStateChangeListener implements com.google.android.gms.cast.framework.CastStateListener {
	@Override
	public void onCastStateChanged(int newState) {
		// once cast devices are available, show the cast trigger and stop listening
		if (newState != 1 && ApplicationInstance.getRootInstance().activeShowcaseHandler == null) {
			// The trigger is shown only for state 2 with no pending handlers. Other states except
			// 1 still unregister below.
			if (newState == 2 && TheChurchApp.pendingSapHandlers.size() == 0) {
				CastUtil.showCastTrigger();

				if (TheChurchApp.getCurrentActivity() instanceof MainActivity && ((MainActivity)TheChurchApp.getCurrentActivity()).contentInitialized)
					ApplicationInstance.getCurrentInstance().getTriggerManager().showPending(TheChurchApp.getCurrentActivity());
			}
			// Unregisters after the first state other than 1 while no showcase is active. The
			// trigger is therefore offered at most once per registration.
			CastUtil.getCastContext().removeCastStateListener(CastUtil.castStateListener);
		}
	}
}
