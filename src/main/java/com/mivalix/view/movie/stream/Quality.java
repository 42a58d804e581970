/*
 * Named stream quality levels, each with a fixed bandwidth figure, declared from veryhigh
 * (2048000) down to verylow (64000), so values() runs from highest to lowest. toQuality maps a
 * name to its constant and gives null for unknown or null text, where valueOf would throw.
 */
package com.mivalix.view.movie.stream;

enum Quality
    {
        veryhigh
        {
            Integer getBandwidth() { return 2048000; }
        },
        high
        {
            Integer getBandwidth() { return 1440000; }
        },
        midhigh
        {
            Integer getBandwidth() { return 720000; }
        },
        mid
        {
            Integer getBandwidth() { return 360000; }
        },
        midlow
        {
            Integer getBandwidth() { return 144000; }
        },
        low
        {
            Integer getBandwidth() { return 96000; }
        },
        verylow
        {
            Integer getBandwidth() { return 64000; }
        };
        
        /**
         * Each constant supplies its own figure by overriding this method in its body.
         */
        abstract Integer getBandwidth();
        
        /**
         * Matches on the constant name, case-sensitive: "high" gives high, but "High" or "HIGH"
         * gives null.
         */
        static Quality toQuality(String aText)
        {
            for (Quality q : Quality.values())
            {
                if (q.toString().equals(aText))
                {
                    return q;
                }
            }
            
            return null;
        }
        
        /**
         * These tests compare identity, which works because each enum constant is a single
         * instance.
         */
        boolean isVeryHigh()
        {
            return this == veryhigh;
        }
        
        boolean isHigh()
        {
            return this == high;
        }
        
        boolean isMidHigh()
        {
            return this == midhigh;
        }
        
        boolean isMid()
        {
            return this == mid;
        }
        
        boolean isMidLow()
        {
            return this == midlow;
        }
        
        boolean isLow()
        {
            return this == low;
        }
        
        boolean isVeryLow()
        {
            return this == verylow;
        }
    }
