/*
 * Logging wrappers over android.util.Log. Each uses the calling class as the tag and prefixes the
 * message with the calling method's name in brackets, both read from a fresh stack trace.
 */
package com.belririx.solargard.utils;

import android.util.Log;

public class L {
    public static void e(String s){
        Info info = getMethodInfo();
        Log.e(info.getCallerClassName(), '['+info.getCallerMethodName()+"] "+ s);
    }

    public static void v(String s){
        Info info = getMethodInfo();
        Log.v(info.getCallerClassName(), '['+info.getCallerMethodName()+"] "+ s);
    }

    public static void i(String s){
        Info info = getMethodInfo();
        Log.i(info.getCallerClassName(), '['+info.getCallerMethodName()+"] "+ s);
    }

    public static void d(String s){
        Info info = getMethodInfo();
        Log.d(info.getCallerClassName(), '['+info.getCallerMethodName()+"] "+ s);
    }

    private static Info getMethodInfo(){
        Info result = new Info();
        // Frame 0 is getMethodInfo, frame 1 is the e/v/i/d wrapper, and frame 2 is the code that
        // called the wrapper. getMethodInfo must therefore be called directly from a public
        // wrapper, or the wrong frame is reported.
        StackTraceElement[] sts = new Throwable().getStackTrace();
        String callerClazzName = sts[2].getClassName();
        String caller = sts[2].getMethodName();
        result.setCallerMethodName(caller);
        result.setCallerClassName(callerClazzName);
        return result;
    }
    /**
     * Carries the two names from getMethodInfo back to the wrapper that formats the message.
     */
    private static class Info{
        private String callerClassName;
        private String callerMethodName;

        public String getCallerClassName() {
            return callerClassName;
        }

        public void setCallerClassName(String callerClassName) {
            this.callerClassName = callerClassName;
        }

        public String getCallerMethodName() {
            return callerMethodName;
        }

        public void setCallerMethodName(String callerMethodName) {
            this.callerMethodName = callerMethodName;
        }
    }
}
