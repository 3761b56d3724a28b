/*
 * Holds one row of the workout list as a Serializable value. The twelve-argument constructor fills
 * each field, and only endTimeStamp can change afterwards.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * One row of the workout list. Start and end stamps are in seconds for workout rows; the week
 * row keeps its calendar time in ms in endTimeStamp. Calories are already divided by 1000.
 */
public class ExerciseInfo implements Serializable {
    private long id;
    /** Month name + day of the workout. */
    private String time;
    private int exerciseType;
    private int step;
    private int calories;
    private int distance;
    private int sportTime;
    private int heartRate;
    private long startTimeStamp;
    private long endTimeStamp;
    private int pace;
    private int speedShift;

    /**
     * Leaves every number at 0 and time null. setEndTimeStamp is then the only way to fill a
     * field.
     */
    public ExerciseInfo() {
    }

    /**
     * Arguments go to the fields one to one, in declaration order. Nothing is checked or scaled
     * here, so calories must already be divided by 1000 and the stamps must already be in their
     * unit.
     */
    public ExerciseInfo(long id, String time, int exerciseType, int step, int calories, int distance, int sportTime,
                        int heartRate, long startTimeStamp, long endTimeStamp, int pace, int speedShift) {
        this.id = id;
        this.time = time;
        this.exerciseType = exerciseType;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.heartRate = heartRate;
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        this.pace = pace;
        this.speedShift = speedShift;
    }

    public String getTime() {
        return time;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    /**
     * This is the only mutator. A week row stores ms here and a workout row stores seconds, so a
     * reader of getEndTimeStamp must know which kind of row it holds.
     */
    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public int getPace() {
        return pace;
    }

    public int getSpeedShift() {
        return speedShift;
    }
}
