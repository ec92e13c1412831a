/*
 * Holds the four strings that showVideos reads from one entry of the server's JSON list; the file
 * name is later appended to the server address to play or download the video.
 */
package unnamed;

/** One video of the server's list. */
public class VideoItem {
    private String id;
    private String title;
    private String fileName;
    private String thumbnailUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
