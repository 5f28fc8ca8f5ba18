package com.belririx.solargard.utils;

/***
 * Creates timestamps (in seconds) set back thirty days from the moment the generator was
 * created, each further set back according to the given index.
 ***/
public class DateAddedGenerator {

    private long month;
    private long currentTime;

    /***
     * Initialize the generator with a constant thirty day offset and getting
     * the current time stamp truncated to seconds
     ***/
    public DateAddedGenerator(){
        super();
        month = 30 * 24 * 60 * 60; //thirty days, in seconds
        currentTime = System.currentTimeMillis() / 1000; //truncate current time stamp from millisconds to seconds
    }

    /***
     * Process the time stamp to get the correct offset based on the index
     * @param i index of the scan
     * @return Time stamp minus thirty days minus index * 1000 seconds
     ***/
    public long generate(long i) {
        // For i = 2 this is currentTime - (2,592,000 + 2,000), i.e. 2,594,000 seconds before
        // creation. Every call uses the creation time, not the call time.
        return currentTime - (month + (i * 1000));
    }

}
