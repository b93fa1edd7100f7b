/*
 * Bench tile size and the tile count that caps the bench strip's width.
 */
package com.zego.videoconference.business.video.coldbench

const val BENCH_VIDEO_WIDTH = 108

const val BENCH_VIDEO_HEIGHT = 60

const val MAX_VISIBLE_BENCH_VIDEO = 4
