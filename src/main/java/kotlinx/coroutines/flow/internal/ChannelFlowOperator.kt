package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

/**
 * Base for [ChannelFlow] operators over an upstream [flow].
 * Subclasses implement [flowCollect].
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    // Changes collecting context upstream to the specified newContext, while collecting in the original context
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) =
        // invoke flowCollect(collector) in the newContext
        withContextUndispatched(newContext, collector.withUndispatchedContextCollector(coroutineContext), block = {
            flowCollect(it)
        })

    // Slow path when output channel is required
    protected override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    override suspend fun collect(collector: FlowCollector<T>) {
        // Without a required channel, collect directly when the context allows it
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            // The caller's context is captured first, so emissions can return to it after upstream
            // switches.
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context)
            // The operator's context adds nothing new, so upstream is collected in place with no
            // switch.
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // Same dispatcher: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Same dispatcher, so upstream runs in newContext without dispatch, and values are
                // emitted back in the caller's context.
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // A buffer was requested or the dispatcher differs, so collection goes through a channel.
        super.collect(collector)
    }

    // debug toString
    override fun toString(): String = "$flow -> ${super.toString()}"
}
