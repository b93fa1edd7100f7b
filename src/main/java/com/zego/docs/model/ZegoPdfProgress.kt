/*
 * Holds PDF progress as a rate plus an expected time value.
 */
package com.zego.docs.model

class ZegoPdfProgress(var rate: Float, var expectedTime: Long)
