package com.talrezo.scannerserver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class Inputkey
{
  private static final String TAG = "ScannerService-Inputkey";

  // InputManager.getInstance and injectInputEvent are looked up by reflection.
  private static void injectKeyEvent(KeyEvent event) {
    Log.i(TAG, "injectKeyEvent: " + event);
    try {
      Class inputManagerClass = Class.forName("android.hardware.input.InputManager");
      Method[] methods = inputManagerClass.getMethods();
      Method getInstanceMethod = null;
      Method injectMethod = null;
      // Public methods are matched by substring, so if a name matches more than once, the last
      // match wins; injectInputEvent is taken in the two-argument form it is called with. If
      // either method is missing, invoke throws and the catch below drops the event.
      for (int j = 0; j < methods.length; j++)
      {
        Method candidate = methods[j];
        if (candidate.getName().contains("getInstance")) {
          getInstanceMethod = candidate;
        }
        if (candidate.getName().contains("injectInputEvent") && candidate.getParameterTypes().length == 2) {
          injectMethod = candidate;
        }
      }
      // getInstance is static, so the receiver passed here is ignored.
      Object inputManager = getInstanceMethod.invoke(inputManagerClass);
      injectMethod.invoke(inputManager, event, 0);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void sendkey(Context context, String text) {
    // Delivers the text as a broadcast with the extra "data" instead of typing it.
    Intent intent = new Intent("com.talrezo.scannerserver.INPUT_RESULT");
    intent.putExtra("data", text);
    context.sendBroadcast(intent);
  }

  public static void sendkey(String text) {
    String normalized = text.replaceAll("\r\n", "\n");
    char[] chars = normalized.replaceAll("\r", "\n").replaceAll("[\\p{Cntrl}&&[^\n\t]]", "").toCharArray();
    KeyCharacterMap keyMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    KeyEvent[] events = keyMap.getEvents(chars);
    KeyEvent event;
    // getEvents returns null when any character cannot be produced with this key map.
    if (events != null) {
      for (int k = 0; k < events.length; k++) {
        event = events[k];
        // Every injected event is given the keyboard source.
        if (InputDevice.SOURCE_KEYBOARD != event.getSource())
          event.setSource(InputDevice.SOURCE_KEYBOARD);
        injectKeyEvent(event);
      }
    } else {
      // Map characters one by one, skipping those the key map cannot produce.
      Log.i(TAG, "events is null... filter unsupported char.");
      for (int k = 0; k < chars.length; k++) {
        char[] singleChar = new char[1];
        singleChar[0] = chars[k];
        KeyEvent[] charEvents = keyMap.getEvents(singleChar);
        if (charEvents != null) {
          // Every event of the character's sequence is injected: meta and key, down and up.
          for (int e = 0; e < charEvents.length; e++) {
            event = charEvents[e];
            if (InputDevice.SOURCE_KEYBOARD != event.getSource()) {
              event.setSource(InputDevice.SOURCE_KEYBOARD);
            }
            injectKeyEvent(event);
          }
        }
      }
    }
  }
}
