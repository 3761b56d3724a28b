/*
 * Holds a workout's GPS track as segments of fixes. Each fix is a value object with a constructor
 * and getters only. The outer class has no constructor or setter for gpsData, so its list comes
 * only from code that sets the field directly. The nested classes take all their values in their
 * constructors, and nothing in them changes those values afterwards.
 */
package cn.selnorex.server.mode.workout;

import java.util.List;

/**
 * GPS track of one workout from the server: a list of segments, each a list of fixes. A new
 * instance has no GPS data (null).
 */
public class GetWorkoutsDataNetNew {
    private List<GpsDataBean> gpsData;

    public List<GpsDataBean> getGpsData() {
        return gpsData;
    }

    public static class GpsDataBean {
        private List<LocationDBSBean> locationDBS;

        /**
         * The list is stored as passed, not copied, so later changes made by the caller show
         * through getLocationDBS.
         */
        public GpsDataBean(List<LocationDBSBean> locationDBS) {
            this.locationDBS = locationDBS;
        }

        public List<LocationDBSBean> getLocationDBS() {
            return locationDBS;
        }

        public static class LocationDBSBean {
            /**
             * Milliseconds.
             */
            private long timeStamp;
            private double latitude;
            private double longitude;
            private float speedPerHour;
            private float horizontalAccuracy;
            private double altitude;
            private int status;

            /**
             * speedPerHour and horizontalAccuracy are both float and sit next to each other, so
             * passing them in swapped order still compiles and silently mixes them up.
             */
            public LocationDBSBean(long timeStamp, double latitude, double longitude, float speedPerHour,
                                   float horizontalAccuracy, double altitude, int status) {
                this.timeStamp = timeStamp;
                this.latitude = latitude;
                this.longitude = longitude;
                this.speedPerHour = speedPerHour;
                this.horizontalAccuracy = horizontalAccuracy;
                this.altitude = altitude;
                this.status = status;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public float getSpeedPerHour() {
                return speedPerHour;
            }

            public float getHorizontalAccuracy() {
                return horizontalAccuracy;
            }

            public double getAltitude() {
                return altitude;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
