/*
 * Detects a shake from accelerometer readings. Each reading is marked active when its acceleration
 * magnitude exceeds 13. It is then appended to a time-ordered linked queue whose nodes are
 * recycled through a free-list pool instead of being allocated for each event. A shake is reported
 * when the queue spans at least 0.2 s and at least about three quarters of its samples are active,
 * after which the queue is emptied. start must be called to receive sensor events, and stop
 * unregisters them.
 */
package com.ixdevex.pengpeng.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private Listener listener;
    private final SampleQueue sampleQueue = new SampleQueue();

    public interface Listener {
        void onShake();
    }

    /**
     * Queue node holding the event time in nanoseconds, whether the reading crossed the threshold,
     * and a link to the next newer sample, or to the next free node while it sits in the pool.
     */
    class Sample {
        long timestamp;
        boolean active;
        Sample next;
    }

    /**
     * Singly linked stack of released samples: acquire pops one, or allocates a new one when the
     * stack is empty, and release pushes one back. A released sample must not be used by the queue
     * afterwards.
     */
    class SamplePool {
        private Sample head;

        Sample acquire() {
            Sample acquired = head;
            if (acquired == null) {
                acquired = new Sample();
            } else {
                // Remove the acquired sample from the pool.
                head = acquired.next;
            }
            return acquired;
        }

        void release(Sample sample) {
            sample.next = head;
            head = sample;
        }
    }

    class SampleQueue {
        private final int MAX_WINDOW_SIZE = 4;
        private final float SHAKE_THRESHOLD = 13f;
        private final int MIN_TIME_BETWEEN_SHAKES_MILLISECS = 200;
        private final long MAX_WINDOW_SIZE_IN_NANOS = (long) MAX_WINDOW_SIZE * 100000000; // 0.4s (window size) converted into nanoseconds.
        private final long MIN_WINDOW_SIZE_IN_NANOS = (long) MIN_TIME_BETWEEN_SHAKES_MILLISECS * 1000000; // 0.2s converted into nanoseconds.
        private final SamplePool pool = new SamplePool();
        private Sample oldest;
        private Sample newest;
        private int sampleCount;
        private int activeSampleCount;

        void clear() {
            while (oldest != null) {
                Sample removed = oldest;
                oldest = removed.next;
                pool.release(removed);
            }
            newest = null;
            sampleCount = 0;
            activeSampleCount = 0;
        }

        /**
         * Removes from the oldest end only while at least four samples remain and the oldest is
         * strictly older than until. For example, with 5 stale samples two are removed and 3 stay,
         * and with 3 samples none are removed, however old they are.
         */
        void removeExpired(long until) {
            // We remove the older sample while we're full and it's expired.
            while ((sampleCount >= MAX_WINDOW_SIZE)
                    && (oldest != null) && (until - oldest.timestamp > 0)) {
                Sample removed = oldest;
                if (removed.active) {
                    activeSampleCount--;
                }
                sampleCount--;

                oldest = removed.next;
                // When the list becomes empty, newest must be cleared too, or add would link the
                // new sample onto a node already back in the pool.
                if (oldest == null) {
                    newest = null;
                }
                pool.release(removed);
            }
        }

        void add(long timestamp, boolean active) {
            // First, let's remove the expired samples.
            removeExpired(timestamp - MAX_WINDOW_SIZE_IN_NANOS);

            // Create the new sample.
            Sample added = pool.acquire();
            added.timestamp = timestamp;
            added.active = active;
            added.next = null;

            // Append to the list.
            if (newest != null) {
                newest.next = added;
            }
            newest = added;
            if (oldest == null) {
                oldest = added;
            }

            // Update state.
            sampleCount++;
            if (active) {
                activeSampleCount++;
            }
        }

        boolean isShaking() {
            // Needs a span of at least 0.2 s from oldest to newest, and active samples of at least
            // floor(n/2)+floor(n/4) out of n. For example, n=4 needs 2+1=3 active samples and n=7
            // needs 3+1=4.
            return newest != null
                    && oldest != null
                    && newest.timestamp - oldest.timestamp >= MIN_WINDOW_SIZE_IN_NANOS
                    && activeSampleCount >= (sampleCount >> 1) + (sampleCount >> 2);
        }
    }

    public void stop() {
        // Unregisters only if start found an accelerometer, and since it nulls sensor, a second
        // call does nothing.
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    public boolean start(SensorManager sensorManager, Listener listener) {
        // The listener is replaced on every call, but registration happens only while no sensor is
        // held. The return value says whether an accelerometer is registered, at the fastest event
        // rate.
        this.listener = listener;
        if (sensor == null) {
            // Acquire the accelerometer and start listening to it if the device has one.
            Sensor accelerometer =
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                this.sensorManager = sensorManager;
                sensorManager.registerListener(this, sensor = accelerometer,
                        SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
        return sensor != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean active = exceedsThreshold(event);
        long timestamp = event.timestamp;
        sampleQueue.add(timestamp, active);
        if (sampleQueue.isShaking()) {
            // Dropping every sample means the next shake must build a fresh 0.2 s window instead
            // of firing again on the very next reading.
            sampleQueue.clear();
            listener.onShake();
        }
    }

    private boolean exceedsThreshold(SensorEvent event) {
        // values[0..2] are the acceleration along x, y and z in m/s² including gravity, so a
        // device at rest reads about 9.8, which is below 13.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        return (Math.sqrt(x * x + y * y + z * z) > sampleQueue.SHAKE_THRESHOLD);
    }
}
