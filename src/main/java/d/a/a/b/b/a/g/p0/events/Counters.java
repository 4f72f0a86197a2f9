/*
 * Carries five independent int counters as upload parameters. Each defaults to zero and has its
 * own getter and setter, with no checks on the values stored.
 */
package d.a.a.b.b.a.g.p0.events;

import app.upload2.UploadParams;

public final class Counters extends UploadParams {
    /**
     * Zero is both the initial state and a valid stored value, so it cannot show whether a setter
     * ran.
     */
    private int first = 0;
    private int second = 0;
    private int third = 0;
    private int fourth = 0;
    private int fifth = 0;

    public int getThird() {
        return this.third;
    }

    public int getFourth() {
        return this.fourth;
    }

    public int getSecond() {
        return this.second;
    }

    public int getFirst() {
        return this.first;
    }

    public int getFifth() {
        return this.fifth;
    }

    public void setThird(int value) {
        this.third = value;
    }

    public void setFourth(int value) {
        this.fourth = value;
    }

    public void setSecond(int value) {
        this.second = value;
    }

    public void setFirst(int value) {
        this.first = value;
    }

    public void setFifth(int value) {
        this.fifth = value;
    }
}
