/*
 * Carries two strings, trem_servicce and term_policy, each with a getter and setter; the fields
 * are package-private, so same-package code can also write them directly.
 */
package com.calvefen.entity;

public class Ternentity {
    String trem_servicce;
    String term_policy;

    public String getTrem_servicce() {
        return trem_servicce;
    }

    public void setTrem_servicce(String trem_servicce) {
        this.trem_servicce = trem_servicce;
    }

    public String getTerm_policy() {
        return term_policy;
    }

    public void setTerm_policy(String term_policy) {
        this.term_policy = term_policy;
    }
}
