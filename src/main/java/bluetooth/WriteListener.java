package bluetooth;

/**
 * 写缓冲区监听
 */
public interface WriteListener {
    /**
     * 新的头部缓存段已载入，可以开始分包写入
     */
    void onHeadLoaded();
}
