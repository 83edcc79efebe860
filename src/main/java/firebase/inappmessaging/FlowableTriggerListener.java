package firebase.inappmessaging;

import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;

import io.reactivex.FlowableEmitter;

public final class FlowableTriggerListener implements ProgramaticContextualTriggers.Listener {

    /**
     * Only stores the emitter. Nothing in this class emits to it or completes it.
     */
    public final FlowableEmitter emitter;

    public FlowableTriggerListener(FlowableEmitter e) {
        this.emitter = e;
    }
}
