/*
 * Carries five independent int counters as upload parameters. Each starts at zero and is read or
 * replaced through its own getter and setter, with no range checks.
 */
package app.chat.settings;

import app.upload2.UploadParams;

public final class CounterHolder extends UploadParams {
    /**
     * Every counter stays 0 until its setter runs, so zero means both "unset" and a real count of
     * zero.
     */
    private int first = 0;
    private int second = 0;
    private int third = 0;
    private int fourth = 0;
    private int fifth = 0;

    public int getThird() {
        return this.third;
    }

    public int getFirst() {
        return this.first;
    }

    public int getFourth() {
        return this.fourth;
    }

    public int getSecond() {
        return this.second;
    }

    public int getFifth() {
        return this.fifth;
    }

    public void setThird(int thirdId) {
        this.third = thirdId;
    }

    public void setFirst(int firstId) {
        this.first = firstId;
    }

    public void setFourth(int fourthId) {
        this.fourth = fourthId;
    }

    public void setSecond(int secondId) {
        this.second = secondId;
    }

    public void setFifth(int localId) {
        this.fifth = localId;
    }
}
