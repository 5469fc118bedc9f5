/*
 * Holds the score of one quiz as the count of right answers and the count of questions.
 */
package com.dormerio.structure.quiz;

public class EvaluationResult {
    private final int correct, total;

    public EvaluationResult(int correct, int total) {
        this.correct = correct;
        this.total = total;
    }

    public int getCorrect() {
        return correct;
    }

    public int getTotal() {
        return total;
    }

    /** At least half of the answers are right. */
    public boolean isSuccess() {
        // Compares twice the right answers with the total to avoid division: 3 of 6 passes, 2 of 5
        // fails, and 0 of 0 passes.
        return correct * 2 >= total;
    }
}
