/*
 * A quiz as a list of questions, each with its right and selected choice, scored by evaluateQuiz.
 */
package com.dormerio.structure.quiz;

import java.util.List;

public class Quiz {
    public int id;
    public List<Question> questions;

    public static class Question {
        /** The right choice and the one that the user selected. */
        public int answer, selected;
    }

    public static EvaluationResult evaluateQuiz(Quiz quiz) {
        int correct = 0;
        // A question counts as right only when selected equals answer, so 4 matches out of 7
        // questions give EvaluationResult(4, 7).
        for (Question question : quiz.questions)
            if (question.selected == question.answer)
                correct++;
        return new EvaluationResult(correct, quiz.questions.size());
    }
}
