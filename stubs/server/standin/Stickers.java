/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the sticker store. It keeps a
 * small catalogue of sticker sets; stickerproxy.syncStickerList hands it to an app whose catalogue
 * time differs (the user's custom stickers still come from Saved), getStickerDetail answers one set,
 * and the HTTP side serves each set's files under /sticker/<sid>/<w>x<h>/ (the path of the app's
 * sticker host, mapped to this stand-in): cover, banner and tab pictures, the numbered stickers
 * (n.png, n.gif) and android.zip holding them. The pictures are plain placeholders, one colour a set.
 */
package server.standin;

import com.sollezo.javaserver.sticker.proto.GetStickerDetailRequest;
import com.sollezo.javaserver.sticker.proto.GetStickerDetailResponse;
import com.sollezo.javaserver.sticker.proto.StickerPB;
import com.sollezo.javaserver.sticker.proto.SyncStickerListRequest;
import com.sollezo.javaserver.sticker.proto.SyncStickerListResponse;
import com.squareup.wire.Message;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Stickers {
    /** When the catalogue last changed: the app keeps it as its market sticker time. */
    static final long CATALOGUE_TIME = 1700000000000L;
    /** The sets on sale. */
    static final List<StickerPB> CATALOGUE = Arrays.asList(set(1, "Happy Cats", 8, 2), set(2, "Party Dogs", 4, 1));
    /** Each set's placeholder colour, by its place in the catalogue. */
    private static final Color[] COLOURS = { new Color(0xF5A623), new Color(0x4A90E2) };

    private static StickerPB set(long sid, String title, int count, int priority) {
        return Rpc.build(new StickerPB.Builder().sid(sid).type(0).supportType(0).title(title)
                .description(title + ", " + count + " stickers").availabilityTime(0).price(0d).stickerCount(count)
                .online(true).priority(priority).inviteTimes(0).downloadPrivilege(true));
    }

    void register(Map<String, Rpc.Handler> handlers) {
        final Rpc.Handler custom = handlers.get("stickerproxy.syncStickerList");
        handlers.put("stickerproxy.syncStickerList", (caller, request) -> {
            SyncStickerListResponse saved = (SyncStickerListResponse) custom.handle(caller, request);
            Long known = ((SyncStickerListRequest) request).clientStickerSyncTimestamp;
            return Rpc.build(new SyncStickerListResponse.Builder(saved).serverStickerSyncTimestamp(CATALOGUE_TIME)
                    .stickerList(Long.valueOf(CATALOGUE_TIME).equals(known) ? Collections.<StickerPB>emptyList()
                            : CATALOGUE));
        });
        handlers.put("stickerproxy.getStickerDetail", this::detail);
    }

    private Message detail(Store.Account caller, Message request) throws Exception {
        StickerPB set = find(((GetStickerDetailRequest) request).sid);
        return set == null ? Rpc.failed(request)
                : Rpc.build(new GetStickerDetailResponse.Builder().ret(0).stickerDetail(set));
    }

    private static StickerPB find(Long sid) {
        for (StickerPB set : CATALOGUE) {
            if (set.sid.equals(sid)) {
                return set;
            }
        }
        return null;
    }

    /** The file at /sticker/<sid>/<w>x<h>/<name>, or null when the catalogue has none there. */
    static byte[] file(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 5 || !parts[3].matches("\\d{1,4}x\\d{1,4}")) {
            return null;
        }
        StickerPB set = find(Long.valueOf(parts[2].matches("\\d{1,18}") ? parts[2] : "-1"));
        if (set == null) {
            return null;
        }
        int width = Integer.parseInt(parts[3].substring(0, parts[3].indexOf('x')));
        int height = Integer.parseInt(parts[3].substring(parts[3].indexOf('x') + 1));
        if (width < 1 || height < 1 || width > 1024 || height > 1024) {
            return null;
        }
        Color colour = COLOURS[CATALOGUE.indexOf(set) % COLOURS.length];
        String name = parts[4];
        if (name.equals("android.zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int n = 1; n <= set.stickerCount; n++) {
                for (String type : new String[] { "png", "gif" }) {
                    zip.putNextEntry(new ZipEntry(n + "." + type));
                    zip.write(picture(width, height, colour, type));
                    zip.closeEntry();
                }
            }
            zip.close();
            return bytes.toByteArray();
        }
        if (name.matches("(cover|banner|tab)\\.png")) {
            return picture(width, height, colour, "png");
        }
        if (name.matches("[1-9]\\d{0,2}\\.(png|gif)")
                && Integer.parseInt(name.substring(0, name.indexOf('.'))) <= set.stickerCount) {
            return picture(width, height, colour, name.substring(name.indexOf('.') + 1));
        }
        return null;
    }

    private static byte[] picture(int width, int height, Color colour, String type) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, type, out);
        return out.toByteArray();
    }
}
