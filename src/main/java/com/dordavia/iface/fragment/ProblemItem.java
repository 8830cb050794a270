package com.dordavia.iface.fragment;

final class ProblemItem {
    public int index;
    final CommonProblemsFragment fragment;
    public String title;

    /**
     * Made by CommonProblemsFragment, one per question title or answer.
     */
    ProblemItem(CommonProblemsFragment fragment) {
        this.fragment = fragment;
    }
}
