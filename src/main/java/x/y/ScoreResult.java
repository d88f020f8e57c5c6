/*
 * The risk score before and after one evaluation, with the signals it produced.
 */
package x.y;

import java.util.List;

record ScoreResult(double scoreBefore, double scoreAfter, boolean distinctVein, List<Signal> findings) {
  boolean hasFindings() {
    return !findings.isEmpty();
  }
}
