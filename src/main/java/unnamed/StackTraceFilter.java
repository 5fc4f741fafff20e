/*
 * Trims an array of stack frames, returning the frames to keep.
 */
package unnamed;

interface StackTraceFilter {
    StackTraceElement[] trimStackTrace(StackTraceElement[] elements);
}
