import java.util.Timer;
import java.util.TimerTask;

/*

TickTask Class
     
This class holds a scheduledTimer that periodically calls updateState() in GameCanvas

*/

class TickTask
        extends TimerTask {

    private GameCanvas owner;
    private Timer timer;

    /**
     * Calls owner.updateState() at a fixed rate on the Timer thread.
     */
    TickTask(final GameCanvas owner, final long delay, final long period) {
        this.owner = owner;
        timer = new Timer();
        timer.scheduleAtFixedRate(this, delay, period);
    }
    @Override
    public void run() {
        owner.updateState();
        
    }

    /**
     * Cancels only this task, and repeated calls do nothing.
     */
    void stop() {
        if (timer != null) {
            cancel();
            timer = null;
        }
    }
}
