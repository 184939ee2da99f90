package com.ixdevex.pengpeng;

import com.ixdevex.backend.BackendServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in and the app under Robolectric, then reads commands on standard input:
 * show, click NAME, longclick NAME, type NAME TEXT, pick FILE, back, wait SECONDS (NAME is a view's id name or
 * its text; pick answers the app's request for a picture with the image FILE, as a gallery or camera does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer.start();
        Screen screen = Screen.launch();
        System.out.println("started: " + screen.activity().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String toast = null;
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "show":
                        System.out.print(screen.show());
                        screen.png("target/screen.png");
                        System.out.println("screen drawn to target/screen.png");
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
                    case "back":
                        screen.back();
                        break;
                    case "wait":
                        screen.waitFor(Double.parseDouble(words[1]));
                        break;
                    case "":
                        break;
                    default:
                        System.out.println("commands: show, click NAME, longclick NAME, type NAME TEXT, pick FILE, back, wait SECONDS");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (screen.toast() != null && !screen.toast().equals(toast)) {
                toast = screen.toast();
                System.out.println("toast: " + toast);
            }
            if (screen.pictureAsked() != null) {
                System.out.println("the app asks for a picture (" + screen.pictureAsked().getAction() + "): pick FILE answers it, back cancels");
            }
            System.out.println("> " + (screen.activity() == null ? "(no activity)" : screen.activity().getClass().getSimpleName()));
        }
        BackendServer.stop();
    }
}
