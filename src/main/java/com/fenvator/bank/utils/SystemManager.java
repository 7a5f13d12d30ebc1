/*
 * Starts a chmod 777 process on the given path without waiting for it to finish; an IOException is
 * only printed.
 */
package com.fenvator.bank.utils;

import java.io.IOException;

/**
 * 控制文件权限
 */

public class SystemManager {

    public static void chmod(String path) {

        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
