package com.zego.videoconference.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method to be run when all permissions of a request are granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

  /**
   * The request code associated with the method to be run after permission is granted.
   *
   * @return request code
   */
  int value();
}
