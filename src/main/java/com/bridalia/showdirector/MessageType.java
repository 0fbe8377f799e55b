/*
 * Status kinds; ShowDirectorRunnable shows the first two as short toasts and handles
 * CONNECT_STATUS separately.
 */
package com.bridalia.showdirector;

public enum MessageType {
  TYPE_NOTIFY,
  TYPE_STATUS_TEXT,
  CONNECT_STATUS
}
