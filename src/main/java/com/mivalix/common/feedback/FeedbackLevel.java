/*
 * Four nested feedback levels, with L1 at the top and L4 the deepest.
 */
package com.mivalix.common.feedback;

public enum FeedbackLevel {
    L1, L2, L3, L4
}
