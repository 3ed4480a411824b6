/*
 * Plain data holder for one saved translation, filled by TranslatedDataDao from the
 * TRANSLATED_DATA table and written back through it.
 */
package com.galrivia.translatecnen.Entity;

/**
 * One history row: the source text in language first and its translation in language second
 * (1 = the side labelled chinese, 2 = the side labelled english).
 */
public class TranslatedData {

    /**
     * Null until the row is inserted: the DAO leaves a null id unbound so SQLite assigns one, then
     * stores the new row id here.
     */
    private Long id;
    /**
     * Language ids are primitive ints because their columns are NOT NULL; a row never has a
     * missing language.
     */
    private int first;
    private String firstText;
    private int second;
    private String secondText;

    public TranslatedData(Long id, int first, String firstText, int second, String secondText) {
        this.id = id;
        this.first = first;
        this.firstText = firstText;
        this.second = second;
        this.secondText = secondText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
}
