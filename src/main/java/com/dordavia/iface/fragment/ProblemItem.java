package com.dordavia.iface.fragment;

final class ProblemItem {
    public int index;
    final CommonProblemsFragment fragment;
    public String title;

    /**
     * The private constructor lets only ProblemItem itself create instances.
     */
    private ProblemItem(CommonProblemsFragment fragment) {
        this.fragment = fragment;
    }
}
