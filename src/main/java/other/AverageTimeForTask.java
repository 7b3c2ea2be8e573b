/*
 * Times a repeated task with System.nanoTime. Call logStartSample before each logEndSample; the
 * elapsed interval goes into a 60-slot buffer, and every 60th sample refreshes time with the
 * buffer's mean in milliseconds.
 */
package other;

public class AverageTimeForTask{
    public long time;
    public long[] usedTime;
    private int sampleAmount = 60;
    private int counter = 0;
    private long startSample = 0;
    private long endSample = 0;

    public AverageTimeForTask(){
        this.usedTime = new long[this.sampleAmount];
    }

    public void logStartSample(){
        this.startSample = System.nanoTime();
    }

    public void logEndSample(){// this add to the average the new sample taking into account ithe start and end sample
        this.endSample = System.nanoTime();
        addSample();
    }

    private void addSample(){
        long taken = this.endSample - this.startSample;
        logAverageTime(taken);
    }

    public void logAverageTime(long time){
        usedTime[counter] = time;

        // The mean is recomputed only when slot 59 is written, so time stays unchanged between
        // batches of 60 samples.
        if (counter >= sampleAmount-1) {
            counter = 0;
            long total = 0;
            for (int i = 0; i < sampleAmount; i++) {
                total += usedTime[i];
                long avgFrame = total/sampleAmount;
                // Integer division truncates, so a mean of 16,666,667 ns gives 16 ms.
                this.time = (avgFrame)/1000000;
            }
        } else {
            counter++;
        }
    }

    public void test(){
        long temp = System.nanoTime();
    }
}
