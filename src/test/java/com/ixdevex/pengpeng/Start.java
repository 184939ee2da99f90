package com.ixdevex.pengpeng;

import com.ixdevex.backend.BackendServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in and the app under Robolectric, then reads commands on standard input:
 * show, click NAME, longclick NAME, type NAME TEXT, drag NAME DX DY, pick FILE, shake, push TEXT, back, wait SECONDS
 * (NAME is a view's id name or its text, NAME#N the N-th of several so named; drag moves a finger DX, DY pixels on
 * it; pick answers the app's request for a picture with the image FILE, as a gallery or camera does, or shows it to
 * an open camera preview; shake shakes the phone; push hands TEXT to the push service's stand-in as a message that arrives).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraShadow.class, MicrophoneShadow.class})
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the device's position, as a phone has one (Beijing, unless given)
        if (System.getProperty("pengpeng.location.lat") == null || System.getProperty("pengpeng.location.lng") == null) {
            System.setProperty("pengpeng.location.lat", "39.90");
            System.setProperty("pengpeng.location.lng", "116.40");
        }
        BackendServer.start();
        Screen screen = Screen.launch();
        System.out.println("started: " + screen.activity().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "show":
                        System.out.print(screen.show());
                        if (screen.activity() != null) {
                            screen.png("target/screen.png");
                            System.out.println("screen drawn to target/screen.png");
                        }
                        break;
                    case "click":
                        screen.click(line.trim().substring(6));
                        break;
                    case "longclick":
                        screen.longClick(line.trim().substring(10));
                        break;
                    case "type":
                        screen.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "pick":
                        screen.pick(line.trim().substring(5));
                        break;
                    case "drag":
                        String[] move = line.trim().split(" ");
                        screen.drag(String.join(" ", java.util.Arrays.copyOfRange(move, 1, move.length - 2)),
                                Integer.parseInt(move[move.length - 2]), Integer.parseInt(move[move.length - 1]));
                        break;
                    case "shake":
                        screen.shake();
                        break;
                    case "push":
                        screen.push(line.trim().substring(5));
                        break;
                    case "back":
                        screen.back();
                        break;
                    case "wait":
                        screen.waitFor(Double.parseDouble(words[1]));
                        break;
                    case "":
                        break;
                    default:
                        System.out.println("commands: show, click NAME, longclick NAME, type NAME TEXT, drag NAME DX DY, pick FILE, shake, push TEXT, back, wait SECONDS");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            for (String toast : screen.newToasts()) {
                System.out.println("toast: " + toast);
            }
            for (String notification : screen.newNotifications()) {
                System.out.println("notification: " + notification);
            }
            if (screen.pictureAsked() != null) {
                System.out.println("the app asks for a picture (" + screen.pictureAsked().getAction() + "): pick FILE answers it, back cancels");
            }
            System.out.println("> " + (screen.activity() != null ? screen.activity().getClass().getSimpleName() : screen.inBackground() ? "(in the background)" : "(no activity)"));
        }
        BackendServer.stop();
    }
}
