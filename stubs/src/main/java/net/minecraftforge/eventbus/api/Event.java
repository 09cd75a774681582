// Stand-in of Forge for running bellera here: base class of every event.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this stub has no hasResult or phase methods.
 */
public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        canceled = cancel;
    }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
