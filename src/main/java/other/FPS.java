package other;

public class FPS{
    public int fps;
    public long[] usedTime;
    public boolean slowFrameFlag = false;
    private int sampleAmount = 60;
    private int slowMilliSecs = 33;// 33 for 1/30 secs
    private int counter = 0;
    private long lastFrame = 0;
    public long slowFrame = 0;

    public FPS(){
        this.usedTime = new long[this.sampleAmount];
    }

    public void logFPS(){
        long now = System.nanoTime();
        // this if checks to see if it's the very first time logFPS is called and there will be no last frame
        if (lastFrame != 0){
            long taken = now - lastFrame;
            logFPS(taken);

            if (taken > slowMilliSecs * 1000000) {// the last frame was too long
                this.slowFrameFlag = true;
                this.slowFrame = taken;
            }
        }
        lastFrame = now;
    }

    public void logFPS(long time){
        usedTime[counter] = time;

        if (counter == sampleAmount-1) {
            slowFrameFlag = false;
            counter = 0;
            long total = 0;
            for (int i = 0; i < sampleAmount; i++) {
                total += usedTime[i];
                long avgFrame = total/sampleAmount;
                fps = (int) (1000000000f/avgFrame);
            }
        } else {
            counter++;
        }
    }

    public void test(){
        long temp = System.nanoTime();
    }
}
