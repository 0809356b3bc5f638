package com.lanmetra.util.cast;

import com.google.android.gms.cast.framework.CastState;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ApplicationInstance;

final class CastStateChangeListener implements com.google.android.gms.cast.framework.CastStateListener {
	@Override
	public void onCastStateChanged(int newState) {
		// once cast devices are available, show the cast trigger and stop listening
		if (newState != CastState.NO_DEVICES_AVAILABLE && ApplicationInstance.getRootInstance().activeShowcaseHandler == null) {
			// The trigger is shown only for NOT_CONNECTED with no pending handlers. Other states
			// except NO_DEVICES_AVAILABLE still unregister below.
			if (newState == CastState.NOT_CONNECTED && TheChurchApp.pendingSapHandlers.size() == 0) {
				CastUtil.showCastTrigger();

				if (TheChurchApp.getCurrentActivity() instanceof MainActivity && ((MainActivity)TheChurchApp.getCurrentActivity()).contentInitialized)
					ApplicationInstance.getCurrentInstance().getTriggerManager().showPending(TheChurchApp.getCurrentActivity());
			}
			// Unregisters after the first state other than NO_DEVICES_AVAILABLE while no showcase
			// is active. The trigger is therefore offered at most once per registration.
			CastUtil.getCastContext().removeCastStateListener(CastUtil.castStateListener);
		}
	}
}
