package firebase.inappmessaging;

import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;

import io.reactivex.FlowableEmitter;

public final class FlowableTriggerListener implements ProgramaticContextualTriggers.Listener {

    /**
     * Stores the emitter. Each trigger is emitted to it; this class never completes it.
     */
    public final FlowableEmitter emitter;

    public FlowableTriggerListener(FlowableEmitter e) {
        this.emitter = e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEventTrigger(String trigger) {
        emitter.onNext(trigger);
    }
}
