/*
 * Runs its work once on the first execute, then replays a stored resume action on later calls.
 * State goes from reset to running on that first call, only resume() moves it to resumed, and
 * reset() starts the cycle over.
 */
package com.evrovan.toptennews.ultrapull.ptr;

public abstract class ResumableTask implements Runnable {

    // 0: reset, 1: running, 2: resumed
    private byte state;

    private Runnable resumeAction;

    public void start() {
        execute(null);
    }

    public void execute(Runnable resumingAction) {
        if (resumingAction != null) {
            resumeAction = resumingAction;
        }
        // While running, execute does nothing until resume() or reset() is called; once resumed,
        // each execute runs the resume action again.
        switch (state) {
            case 0:
                state = 1;
                run();
                break;
            case 2:
                resume();
                break;
            default:
                break;
        }
    }

    public void reset() {
        this.state = 0;
    }

    public void resume() {
        if (resumeAction != null) {
            resumeAction.run();
        }
        this.state = 2;
    }

    @SuppressWarnings("WeakerAccess")
    public void setResumeAction(Runnable resumingAction) {
        this.resumeAction = resumingAction;
    }
}
