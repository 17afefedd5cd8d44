package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/*
	java中调用js方法
 */
public class Cocos2dxJavascriptJava {

    /**
     * The runnable that excute() posts; excute(String) replaces it with one for its script.
     */
    private EvalRunnable runnable;

    public Cocos2dxJavascriptJava(){
        runnable = new EvalRunnable();
    }

    public Cocos2dxJavascriptJava(String script) {
        runnable = new EvalRunnable(script);
    }

    /**
     * Uses a fresh instance per call, so scripts queued close together never overwrite each other.
     */
    public static void staticExcute(String script){
        Cocos2dxJavascriptJava instance = new Cocos2dxJavascriptJava(script);
        instance.excute();
    }

    public void excute(){
        // JS may only be evaluated on the GL thread, so the script is posted there rather than run
        // on the caller's thread.
        AppActivity.instance.runOnGLThread(runnable);
    }

    public void excute(String script){
        // A new runnable each time, so an earlier post that has not run yet keeps its own script.
        runnable = new EvalRunnable(script);
        AppActivity.instance.runOnGLThread(runnable);
    }

    private class EvalRunnable implements Runnable {
        public String script;

        public EvalRunnable(){}
        public EvalRunnable(String script) {
            this.script = script;
        }

        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }
}
