/*
 * Collects device details. info packs brand, model, Android release, a UUID and a fixed "0" into a
 * JSON array string. readCpuInfo captures the output of cat on two proc files, isEmulator searches
 * that text for marker substrings, and isHuawei compares manufacturer and brand with a fixed name,
 * ignoring case.
 */
package com.qualelio.util;

import android.os.Build;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MobileInfoUtil {
    public static String info() {
        String[] device=new String[]{
                Build.BRAND,
                Build.MODEL,
                "Android "+Build.VERSION.RELEASE,
                UuidUtil.getRandomUuid(),
                "0"
        };
        // For example, brand "Acme", model "X1" and release "13" give ["Acme","X1","Android 13",
        // the UUID, "0"].
        return JSON.toJSONString(device);
    }

    public static boolean isEmulator() {
        String cpuInfo = readCpuInfo();
        // The text being searched is lowercase, and an empty result from a failed read never
        // matches, so a failed read means false.
        if (cpuInfo != null && ((cpuInfo.contains("intel") || cpuInfo.contains("cmd")))) {
            return true;
        }
        return false;

    }

    public static String readCpuInfo() {
        String result = "";
        // Any failure is swallowed and yields the empty string, so callers never get null.
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/proc/cpuinfo",
                    "/proc/stat"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            while ((readLine = responseReader.readLine()) != null) {
                // Lines are joined with no separator between them.
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            // Lowercased once so isEmulator can use plain contains checks.
            result = sb.toString().toLowerCase();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判定是否是华为设备
     * @return  是否为华为设备
     */
    public static boolean isHuawei() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String brand = Build.BRAND;
        return "HUAWEI".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(brand);
    }
}
