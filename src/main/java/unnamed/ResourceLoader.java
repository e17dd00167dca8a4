/*
 * Loads and frees the game's resources and keeps its saves: packed binary tables, string lists,
 * images, MIDI players and record-store saves. Table files are read whole into buffer. The private
 * read helpers walk it with the shared readPos cursor, so each loader resets readPos, reads its
 * header of int section offsets, decodes the sections into the public static tables and then drops
 * the buffer. Images come from /res/ paths built by toResourcePath and are decoded by createImage,
 * mostly straight into slots of the shared GameCanvas, with a load flag choosing between decoding
 * a slot and nulling it. run, started on a new thread by startTask, picks a loading sequence from
 * taskMode and brackets it with GameCanvas.loadingDone.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Serves as the Runnable behind startTask; the static instance field lets static code reach the
 * loader that was constructed most recently.
 */
public final class ResourceLoader implements Runnable {

    /**
     * Per-scene list from section 1 of the scene data file, read by readIntArray with an
     * unsigned-byte count, so it never holds more than 255 ints.
     */
    public static int[] intTable;

    /**
     * The array length sets how many images loadLogoImages decodes, here /res/logo/0 to
     * /res/logo/3.
     */
    public static Image[] logoImages = new Image[4];

    /**
     * Sized the same way: eight images, /res/logonew/logo0 to logo7.
     */
    public static Image[] logoNewImages = new Image[8];
    /**
     * The tables from here through drawTilesQ are filled by the loaders below from the packed data
     * files. The length of each level comes from a count stored in the file, and a section flagged
     * absent for the requested scene leaves its field null.
     */
    public static short[][] trapData;
    public static short[][] otherRows;
    public static short[][] otherSlots;
    public static short[][] minionData;
    public static short[][] objectCounts;
    public static short[][] doorData;
    public static short[][] enemyData;
    public static short[][] npcData;
    public static short[][] backLayerData;
    public static short[][] candleData;
    public static short[][] bombData;
    /**
     * Four levels deep, each level counted by one unsigned byte, so no level exceeds 255 entries;
     * filled by loadPersonData.
     */
    public static short[][][][] personGrid;
    /**
     * Per-scene cube from section 2 of the track file, replaced on every loadTrackData call.
     */
    public static short[][][] trackGrid;
    public static short[][] bossDataB;
    public static short[][] extraTable;
    public static short[][] bossDataA;
    public static short[][] personExtra;
    public static short[][] frontLayerData;
    public static short[][] waveTable;
    public static short[][] platformData;
    public static short[][] boxes;
    public static short[][] prizeData;
    public static byte[][] dropTable;
    public static short[][][] bossPlansB;
    public static byte[][] demoTable;
    public static short[][] frameSizes;
    public static short[][][] actorFrameSequences;
    public static short[][][] frameWindows;
    public static short[][][] actionFrames;
    public static byte[][][] attackFrames;
    public static short[][][] personLayer;
    public static short[][][] attackBoxes;
    public static byte[][] frameSets;
    public static short[][][] personTiles;
    public static byte[][] otherBytesQ;
    public static byte[][] otherBytesR;
    public static byte[][] sceneSpriteIds;
    public static short[][][] bossPlansA;
    public static byte[][] bodySizes;
    public static short[][][] sceneGrid;
    public static short[][] frameOffsets;
    public static byte[][] bodyOffsets;
    public static byte[][] attackIndex;
    public static byte[][] otherBytesX;
    public static short[][] slopeRises;
    public static byte[][] sceneActImageIds;
    public static byte[][] sceneImageIds;
    public static short[][][] drawActorTilesA;
    public static short[][][] drawActorTilesB;
    /**
     * Flat list from section 4 of the other-data file; its count is an unsigned byte, so it holds
     * at most 255 values.
     */
    public static byte[] trigTable;
    /**
     * These string lists are filled by loadStringData; each is null when its read failed, since
     * readStrings returns null on any exception.
     */
    public static String[] nameTexts;
    public static String[] dialogTexts;
    public static String[] tipTexts;
    public static String[] hintTexts;
    public static String[] itemTexts;
    public static short[][][] drawTilesL;
    public static short[][][] drawTilesM;
    public static short[][][] drawTilesN;
    public static short[][][] frameParts;
    public static short[][][] drawTilesP;
    public static short[][][] drawTilesQ;
    /**
     * Sprite ids whose spriteSheet slots survive releaseGameImages and that loadObjectImages
     * decodes only into empty slots, so these sprites stay loaded from one scene to the next.
     */
    private static final byte[] commonIds = {
        1, 2, 3, 5, 11, 20, 26, 35, 44, 47,
        48, 56, 57, 59, 63, 65, 82
    };
    /**
     * Act image ids kept by releaseGameImages through isCoreActImage; loadActImages refills the
     * empty ones for most scenes.
     */
    private static final byte[] specialIds = {
        0, 1, 2, 3, 4, 5, 6, 9, 35, 36, 37
    };
    /**
     * Index 0 is the /res/ prefix that toResourcePath adds. Entries ending in a slash are folders,
     * joined with a file number or name before that prefix goes on. Entries starting with /res/
     * are full paths opened directly by the table loaders and by readStrings.
     */
    private static final String[] resourcePaths = {
        "/res/", "act/", "back/", "data/", "gm/", "menu/", "project/", "role/", "select/", "tell/", "/res/SpData", "/res/DrawActorData", "/res/DrawOtherData", "/res/OtherData", "/res/StringData", "/res/PersonData", "smallgame/",
        "tip/", "/res/trackInfor", "house/", "/res/CgInfor", "gameloading/", "treasure/", "armament/", "map/", "worldmap/", "statusBar/", "head/", "music/", "armLevel/", "pet/",
        "demo/", "/res/effectData", "rollmap/", "blade/", "load/", "gameCg/", "task/", "ArmLevel/", "shop/", "logo/", "logonew/", "demo/"
    };
    /**
     * Byte offsets into the string data file that loadStringData skips to before reading each
     * list; entry 0 is never read there.
     */
    private static final short[] dataOffsets = {
        0, 0, 215, 757, 1415, 1886, 1888
    };
    /**
     * Task code that run reads; the starting value -1 matches no case, so run then only collects
     * garbage.
     */
    public static int taskMode = -1;
    /**
     * Shared canvas whose image slots and map fields the loaders fill.
     */
    public static GameCanvas game;
    /**
     * Player for /res/music/music.mid, created by loadMusic and driven by playMusic and stopMusic;
     * it is separate from midPlayer.
     */
    public static Player musicPlayer;
    public static ResourceLoader instance;
    /**
     * Whole content of the file being parsed. Each table loader sets it, the read helpers index
     * it, and the loader sets it back to null when it finishes.
     */
    public byte[] buffer;
    /**
     * Cursor into buffer that every read helper advances. All loaders share it, so on one instance
     * only one table load may run at a time.
     */
    public int readPos;
    /**
     * Player for /res/sound.mid, created once by loadSoundMusic.
     */
    public static Player midPlayer = null;
    /**
     * stopSoundMusic does nothing while this is false.
     */
    public static boolean musicPlaying = false;

    /**
     * Takes the canvas from GameCanvas.getInstance and stores this object in the static instance
     * field, so constructing another loader replaces the one that startTask runs.
     */
    public ResourceLoader() {
        game = GameCanvas.getInstance();
        instance = this;
    }

    /**
     * The new thread runs the static instance, which is not necessarily this object, and reads
     * taskMode only when run starts. A second call before then changes the first thread's task as
     * well, and both threads would share buffer and readPos.
     */
    public final void startTask(int task) {
        taskMode = task;
        new Thread(instance).start();
    }

    /**
     * Each path gets /res/ here and .png in readImageBytes, so logoImages[2] comes from
     * /res/logo/2.png and logoNewImages[5] from /res/logonew/logo5.png. A file that cannot be read
     * leaves its slot null, because createImage returns null on failure.
     */
    public final static void loadLogoImages() {
        for (int i = 0; i < logoImages.length; i++) {
            logoImages[i] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[40])).append(i).toString()));
        }
        for (int i = 0; i < logoNewImages.length; i++) {
            logoNewImages[i] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[41])).append("logo").append(i).toString()));
        }
    }

    /**
     * Only the first successful call builds the player; once midPlayer is set, later calls return
     * at once. The stream is closed only after realize and prefetch. Any exception is printed and
     * leaves midPlayer as createPlayer left it.
     */
    public final static void loadSoundMusic() {
        System.out.println(new StringBuffer("loadMusicG..............").toString());
        DataInputStream dataInputStream = null;
        try {
            if (midPlayer != null) {
                return;
            }
            // The path is absolute, so the resource is looked up from the root of the jar whatever
            // class is used to find it.
            dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/res/sound.mid"));
            midPlayer = Manager.createPlayer(dataInputStream, "audio/midi");
            midPlayer.realize();
            midPlayer.prefetch();
            if (midPlayer == null) {
                return;
            }
            dataInputStream.close();
            System.gc();
        } catch (Exception e) {
            System.out.println(new StringBuffer("loadMusicG er: ").append(e).toString());
        }
    }

    /**
     * 400 is the value of Player.STARTED, so a player that is already running is left alone.
     * setLoopCount(-1) then makes it repeat until stopped. midPlayer must already have been
     * created by loadSoundMusic.
     */
    public final static void startSoundMusic() {
        try {
            if (midPlayer.getState() == 400) {
                return;
            }
            System.out.println(new StringBuffer("startMusicG.............").toString());
            midPlayer.setLoopCount(-1);
            midPlayer.start();
        } catch (MediaException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * After close, the same Player object cannot be started again, and it stays in midPlayer.
     */
    public final static void stopSoundMusic() {
        if (!musicPlaying) {
            return;
        }
        try {
            System.out.println(new StringBuffer("stopMusicG.............").toString());
            midPlayer.stop();
            midPlayer.close();
        } catch (MediaException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Row i of sceneImageIds holds the tile-sheet number at [0] and back-image numbers at positions
     * 1 to length-2; the last entry is not loaded as an image here. For the row {7, 2, 3, 0}, the
     * sheet is "/res/7", and back/2 and back/3 go into backImages[0] and [1]. This needs
     * sceneImageIds, which loadOtherData(true) fills.
     */
    public final void loadMapTiles(int i) {
        game.tileSheet = createImage(toResourcePath(new StringBuffer(String.valueOf(sceneImageIds[i][0])).toString()));
        // Tiles are 16 pixels wide, so a 256-pixel sheet gives 16 tiles per row; the cast to byte
        // wraps for sheets 2048 pixels wide or wider.
        game.tilesPerRow = (byte) (game.tileSheet.getWidth() / 16);
        // A row of length 1 holds only the sheet id and leaves the back images as they were.
        if (sceneImageIds[i].length > 1) {
            // -1 marks a map without extra back images
            switch (sceneImageIds[i][1]) {
                // On -1, backImages and cellIds keep whatever they held before.
                case -1:
                    return;
                default:
                    game.backImages = new Image[sceneImageIds[i].length - 2];
                    game.cellIds = new short[sceneImageIds[i].length - 2];
                    // j starts at 1 to skip the sheet id, and writing to slot j - 1 packs the
                    // images from index 0.
                    for (int j = 1; j < sceneImageIds[i].length - 1; j++) {
                        game.backImages[j - 1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[2])).append(sceneImageIds[i][j]).toString()));
                    }
            }
        }
    }

    /**
     * Prefixes resourcePaths[0], so toResourcePath("t5") gives "/res/t5"; the .png suffix is added
     * later by readImageBytes, not here.
     */
    public static final String toResourcePath(String string) {
        return new StringBuffer(String.valueOf(resourcePaths[0])).append(string).toString();
    }

    /**
     * The header is 20 big-endian ints, one start offset per section. Scene i picks its entry
     * inside each section through seekSection. Sections 2, 3 and 4 are the exit boxes, prizes and
     * drop rows; 8, 10, 12 and 16 are not read here. On an exception, the tables assigned before the failure keep their new values and the
     * rest keep their old ones.
     */
    public final void loadObjectData(int i) {
        System.out.println(new StringBuffer(" <loadObjectData>").toString());
        int debug = 0;
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[10]));
            // available() sizes the buffer, and readFully then either fills it completely or
            // throws EOFException.
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            debug = 1;
            // The 20 header ints take the first 80 bytes. Each one is an absolute position in
            // buffer, which seekSection jumps to.
            int[] offsets = new int[20];
            for (int index = 0; index < offsets.length; index++) {
                offsets[index] = readInt();
            }
            debug = 2;
            // Passing the scene id makes seekSection read the section's flag list and jump to this
            // scene's entry; a scene flagged absent gets null.
            minionData = readShortTable(i, offsets[0]);
            debug = 3;
            intTable = readIntArray(i, offsets[1]);
            boxes = readShortTable(i, offsets[2]);
            prizeData = readShortTable(i, offsets[3]);
            dropTable = readByteTable(i, offsets[4]);
            backLayerData = readShortTable(i, offsets[5]);
            doorData = readShortTable(i, offsets[6]);
            debug = 4;
            bossDataA = readShortTable(i, offsets[7]);
            debug = 6;
            candleData = readShortTable(i, offsets[9]);
            debug = 7;
            trapData = readShortTable(i, offsets[11]);
            debug = 8;
            enemyData = readShortTable(i, offsets[13]);
            debug = 9;
            bombData = readShortTable(i, offsets[14]);
            debug = 10;
            objectCounts = readShortTable(i, offsets[15]);
            debug = 12;
            platformData = readShortTable(i, offsets[17]);
            debug = 13;
            npcData = readShortTable(i, offsets[18]);
            debug = 14;
            frontLayerData = readShortTable(i, offsets[19]);
            debug = 15;
            // The buffer is dropped only on success; after an exception it stays referenced until
            // the next loader replaces it.
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadObjectData error ex = ").append(ex).append(" debug = ").append(debug).toString());
        }
    }

    /**
     * Reads the track file's three-int header and three per-scene sections, a short table and two
     * short cubes, each located through seekSection with scene i. As in loadObjectData, an
     * exception stops the sequence and leaves the fields not yet reached as they were.
     */
    public final void loadTrackData(int i) {
        int debug = 0;
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[18]));
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            int[] offsets = new int[3];
            for (int index = 0; index < offsets.length; index++) {
                offsets[index] = readInt();
            }
            bossDataB = readShortTable(i, offsets[0]);
            bossPlansA = readShortCube(i, offsets[1]);
            trackGrid = readShortCube(i, offsets[2]);
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadTrackData error ex = ").append(ex).append(" debug = ").append(debug).toString());
        }
    }

    /**
     * With actorOnly true, only section 3 is read. Otherwise sections 0, 1, 2, 4 and 5 are
     * kept, 5 as the plans of variant-1 bosses.
     */
    public final void loadDrawActorData(boolean actorOnly) {
        System.out.println(new StringBuffer(" <loadDrawActorData> ").toString());
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[11]));
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            int[] offsets = new int[6];
            for (int dataType = 0; dataType < offsets.length; dataType++) {
                offsets[dataType] = readInt();
            }
            // A dataType of -1 makes seekSection jump straight to the section start, so these
            // sections are shared by every scene rather than picked per scene.
            if (!actorOnly) {
                drawActorTilesA = readShortCube(-1, offsets[0]);
                drawTilesL = readShortCube(-1, offsets[1]);
                drawTilesM = readShortCube(-1, offsets[2]);
            } else {
                // Rows in section 3 may hold more than 255 values, since readShortCubeLongRows
                // reads the innermost lengths as shorts.
                drawActorTilesB = readShortCubeLongRows(-1, offsets[3]);
            }
            if (!actorOnly) {
                drawTilesN = readShortCube(-1, offsets[4]);
                bossPlansB = readShortCubeLongRows(-1, offsets[5]);
            }
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadDrawData error ex = ").append(ex).toString());
        }
    }

    /**
     * Reads the draw file's 12-int header and all twelve sections, every one shared across scenes.
     * The printed debug value shows the last step reached: 5 means the header was read, and 6
     * means every table up to bodyOffsets was done.
     */
    public final void loadDrawData() {
        System.out.println(new StringBuffer(" <loadDrawData> ").toString());
        int debug = 0;
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[12]));
            debug = 1;
            buffer = new byte[dataInputStream.available()];
            debug = 2;
            dataInputStream.readFully(buffer);
            debug = 3;
            int[] offsets = new int[12];
            debug = 4;
            for (int dataType = 0; dataType < offsets.length; dataType++) {
                offsets[dataType] = readInt();
            }
            debug = 5;
            // Unlike the other cubes, frameWindows reads both its middle and its inner counts as
            // shorts, so each block may hold more than 255 rows and each row more than 255 values.
            frameWindows = readShortCubeLong(-1, offsets[0]);
            frameParts = readShortCube(-1, offsets[1]);
            actionFrames = readShortCube(-1, offsets[2]);
            frameSizes = readShortTable(-1, offsets[3]);
            frameOffsets = readShortTable(-1, offsets[4]);
            bodySizes = readByteTable(-1, offsets[5]);
            bodyOffsets = readByteTable(-1, offsets[6]);
            debug = 6;
            attackFrames = readByteCube(-1, offsets[7]);
            attackBoxes = readShortCube(-1, offsets[8]);
            attackIndex = readByteTable(-1, offsets[9]);
            drawTilesP = readShortCubeLongRows(-1, offsets[10]);
            drawTilesQ = readShortCubeLongRows(-1, offsets[11]);
            buffer = null;
            dataInputStream.close();
            debug = 20;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadDrawData error ex = ").append(ex).append("          debug = ").append(debug).toString());
        }
    }

    /**
     * The outer count is an unsigned byte, 0 to 255, while the middle and inner counts are signed
     * shorts. A count of 0x8000 or more reads as negative, and the allocation throws
     * NegativeArraySizeException, which the calling loader catches. The bytes 01 00 02 00 01 00 05
     * 00 00 give one block of two rows, {5} and {}.
     */
    private short[][][] readShortCubeLong(int dataType, int offset) {
        if (!seekSection(dataType, offset)) {
            return null;
        }
        short[][][] values = new short[readUnsignedByte()][][];
        for (int x = 0; x < values.length; x++) {
            values[x] = new short[readShort()][];
            for (int y = 0; y < values[x].length; y++) {
                values[x][y] = new short[readShort()];
                for (int z = 0; z < values[x][y].length; z++) {
                    values[x][y][z] = readShort();
                }
            }
        }
        return values;
    }

    /**
     * The flag splits the 22-section file into two separate groups. True reads sections 1, 2, 6,
     * 7, 10, 17 and 21; false reads sections 0, 4, 5, 8, 11, 12, 13 and 16. A full load therefore
     * needs one call with each value. Sections 3, 9, 14, 15, 18, 19 and 20 are never read.
     */
    public final void loadOtherData(boolean mapPart) {
        System.out.println(new StringBuffer(" <loadOtherData> ").toString());
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[13]));
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            int[] offsets = new int[22];
            for (int index = 0; index < offsets.length; index++) {
                offsets[index] = readInt();
            }
            if (!mapPart) {
                otherBytesX = readByteTable(-1, offsets[0]);
                trigTable = readByteArray(-1, offsets[4]);
                sceneActImageIds = readByteTable(-1, offsets[5]);
            }
            if (mapPart) {
                sceneImageIds = readByteTable(-1, offsets[1]);
                readShortTable(-1, offsets[2]);
                otherRows = readShortTableWide(-1, offsets[6]);
                actorFrameSequences = readShortCube(-1, offsets[7]);
                frameSets = readByteTable(-1, offsets[10]);
                readByteTableWide(-1, offsets[17]);
                otherSlots = readShortTableWide(-1, offsets[21]);
            }
            if (!mapPart) {
                slopeRises = readShortTableWide(-1, offsets[8]);
                otherBytesQ = readByteTable(-1, offsets[11]);
                sceneSpriteIds = readByteTable(-1, offsets[12]);
                otherBytesR = readByteTable(-1, offsets[13]);
                waveTable = readShortTable(-1, offsets[16]);
            }
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadOtherData error ex = ").append(ex).toString());
        }
    }

    /**
     * The single section is the demo table: one row per camera demo.
     */
    public final void loadEffectData() {
        System.out.println(new StringBuffer(" <loadEffectData> ").toString());
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[32]));
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            int[] offsets = new int[1];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = readInt();
            }
            // Rows are counted by an unsigned byte and each row's length by a short, so one demo
            // row can hold more than 255 bytes.
            demoTable = readByteTableWide(-1, offsets[0]);
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadEffectData error ex = ").append(ex).toString());
        }
    }

    /**
     * Uses four of the five header offsets, all as shared sections; personGrid is the only
     * four-level table this loader builds.
     */
    public final void loadPersonData() {
        System.out.println(new StringBuffer(" <loadPersonData> ").toString());
        try {
            readPos = 0;
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(resourcePaths[15]));
            buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            int[] offsets = new int[5];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = readInt();
            }
            personTiles = readShortCube(-1, offsets[0]);
            personLayer = readShortCube(-1, offsets[1]);
            personGrid = readShort4D(-1, offsets[2]);
            personExtra = readShortTable(-1, offsets[3]);
            buffer = null;
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadPersonData error ex = ").append(ex).toString());
        }
    }

    /**
     * Unlike the table loaders, this reads straight from the resource stream with no buffer. It
     * skips i bytes, reads a signed short count, then reads that many strings with readUTF. A
     * negative count or any failed read returns null. For i = 215 the list starts at byte 215 of
     * the file.
     */
    public static final String[] readStrings(String string, int i) {
        try {
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(string));
            dataInputStream.skip(i);
            String[] strings = new String[dataInputStream.readShort()];
            for (int index = 0; index < strings.length; index++) {
                strings[index] = dataInputStream.readUTF();
            }
            dataInputStream.close();
            return strings;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("Read Dialog Error: ").append(ex).append(" path = ").append(string).toString());
            return null;
        }
    }

    /**
     * Each list gets a fresh stream on the same string file, positioned by dataOffsets: entry 1
     * gives dialogTexts, 2 nameTexts, 3 tipTexts, 4 itemTexts and 5 hintTexts. A failed list is
     * null while the others still load, because readStrings catches its own exceptions.
     */
    public final void loadStringData() {
        try {
            int i = dataOffsets[1];
            String string = resourcePaths[14];
            dialogTexts = readStrings(string, i);
            i = dataOffsets[2];
            string = resourcePaths[14];
            nameTexts = readStrings(string, i);
            i = dataOffsets[3];
            string = resourcePaths[14];
            tipTexts = readStrings(string, i);
            i = dataOffsets[4];
            string = resourcePaths[14];
            itemTexts = readStrings(string, i);
            i = dataOffsets[5];
            string = resourcePaths[14];
            hintTexts = readStrings(string, i);
            i = dataOffsets[6];
            string = resourcePaths[14];
            readStrings(string, i);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("loadStringData error ex = ").append(ex).toString());
        }
    }

    /**
     * Takes effect only after loadMusic has set GameCanvas.volumeControl; VolumeControl.setLevel
     * works on a 0 to 100 scale and clamps values outside it.
     */
    public final void setVolume(int i) {
        if (GameCanvas.volumeControl != null) {
            System.out.println(new StringBuffer("音量被设置为：").append(i).toString());
            GameCanvas.volumeControl.setLevel(i);
        }
    }

    /**
     * Opens /res/music/music.mid, then realizes and prefetches a MIDI player and keeps its
     * VolumeControl in GameCanvas.volumeControl for setVolume. A missing resource makes
     * createPlayer throw; the error is printed and musicPlayer keeps its earlier value.
     */
    public final void loadMusic() {
        InputStream inputStream = null;
        inputStream = this.getClass().getResourceAsStream(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[28])).append("music.mid").toString()));
        try {
            musicPlayer = Manager.createPlayer(inputStream, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
            GameCanvas.volumeControl = (VolumeControl) ((Controllable) musicPlayer).getControl("VolumeControl");
            inputStream.close();
        } catch (MediaException exception) {
            System.out.println(new StringBuffer("MediaException ").append(exception).toString());
        } catch (Exception exception) {
            System.out.println(new StringBuffer("loadMusic = ").append(exception).toString());
        }
    }

    /**
     * soundOn becomes true only after start succeeds. On a MediaException it keeps its previous
     * value.
     */
    public final void playMusic() {
        try {
            // A loop count of -1 repeats the music until it is stopped.
            musicPlayer.setLoopCount(-1);
            musicPlayer.start();
            GameCanvas.soundOn = true;
            System.out.println(new StringBuffer("音乐开启................").toString());
            System.out.println(new StringBuffer("player   ").append(GameCanvas.soundOn).toString());
        } catch (MediaException exception) {
            System.out.println(new StringBuffer("playeMusic = ").append(exception).toString());
        }
    }

    /**
     * The player is always stopped; only music == true also clears soundOn.
     */
    public final void stopMusic(boolean music) {
        try {
            // stop leaves the player realized and prefetched, so playMusic can start it again;
            // unlike stopSoundMusic, nothing is closed.
            musicPlayer.stop();
            System.out.println(new StringBuffer("音乐关闭...............").toString());
            if (!music) {
                return;
            }
            GameCanvas.soundOn = false;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("stopMusic = ").append(exception).toString());
        }
    }

    /**
     * A count byte is followed by that many big-endian ints of four bytes each.
     */
    private int[] readIntArray(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        int[] values = new int[readUnsignedByte()];
        for (int index = 0; index < values.length; index++) {
            values[index] = readInt();
        }
        return values;
    }

    /**
     * A count byte is followed by raw signed bytes, so a stored 0xFF comes back as -1.
     */
    public final byte[] readByteArray(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        byte[] bytes = new byte[readUnsignedByte()];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = readByte();
        }
        return bytes;
    }

    /**
     * Every level count is one unsigned byte, so each level holds 0 to 255 entries. Values are
     * big-endian shorts, read depth first.
     */
    private short[][][][] readShort4D(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        short[][][][] values = new short[readUnsignedByte()][][][];
        for (int a1 = 0; a1 < values.length; a1++) {
            values[a1] = new short[readUnsignedByte()][][];
            for (int a2 = 0; a2 < values[a1].length; a2++) {
                values[a1][a2] = new short[readUnsignedByte()][];
                for (int a3 = 0; a3 < values[a1][a2].length; a3++) {
                    values[a1][a2][a3] = new short[readUnsignedByte()];
                    for (int a4 = 0; a4 < values[a1][a2][a3].length; a4++) {
                        values[a1][a2][a3][a4] = readShort();
                    }
                }
            }
        }
        return values;
    }

    /**
     * Layout: a row count, then for each row a length byte and that many shorts, with all counts
     * as unsigned bytes. The bytes 02 01 00 07 00 give {{7}, {}}.
     */
    private short[][] readShortTable(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        short[][] values = new short[readUnsignedByte()][];
        for (int row = 0; row < values.length; row++) {
            values[row] = new short[readUnsignedByte()];
            for (int col = 0; col < values[row].length; col++) {
                values[row][col] = readShort();
            }
        }
        return values;
    }

    /**
     * Same layout as readShortTable but with one byte per value, kept signed, so 0x80 reads as
     * -128.
     */
    private byte[][] readByteTable(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        byte[][] bytes = new byte[readUnsignedByte()][];
        for (int row = 0; row < bytes.length; row++) {
            bytes[row] = new byte[readUnsignedByte()];
            for (int col = 0; col < bytes[row].length; col++) {
                bytes[row][col] = readByte();
            }
        }
        return bytes;
    }

    /**
     * Row lengths are signed shorts, which allows rows of up to 32767 bytes; a length with the top
     * bit set is negative and makes the allocation throw NegativeArraySizeException.
     */
    private byte[][] readByteTableWide(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        byte[][] bytes = new byte[readUnsignedByte()][];
        for (int row = 0; row < bytes.length; row++) {
            bytes[row] = new byte[readShort()];
            for (int col = 0; col < bytes[row].length; col++) {
                bytes[row][col] = readByte();
            }
        }
        return bytes;
    }

    /**
     * Variant of readShortTable with short row lengths: the bytes 01 00 01 00 05 give {{5}}.
     */
    private short[][] readShortTableWide(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        short[][] values = new short[readUnsignedByte()][];
        for (int row = 0; row < values.length; row++) {
            values[row] = new short[readShort()];
            for (int col = 0; col < values[row].length; col++) {
                values[row][col] = readShort();
            }
        }
        return values;
    }

    /**
     * Three levels, each counted by one unsigned byte, with values as big-endian shorts.
     */
    private short[][][] readShortCube(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        short[][][] values = new short[readUnsignedByte()][][];
        for (int x = 0; x < values.length; x++) {
            values[x] = new short[readUnsignedByte()][];
            for (int y = 0; y < values[x].length; y++) {
                values[x][y] = new short[readUnsignedByte()];
                for (int z = 0; z < values[x][y].length; z++) {
                    values[x][y][z] = readShort();
                }
            }
        }
        return values;
    }

    /**
     * Same as readShortCube, except that the innermost length is a short, so a row may hold more
     * than 255 values.
     */
    private short[][][] readShortCubeLongRows(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        short[][][] values = new short[readUnsignedByte()][][];
        for (int x = 0; x < values.length; x++) {
            values[x] = new short[readUnsignedByte()][];
            for (int y = 0; y < values[x].length; y++) {
                values[x][y] = new short[readShort()];
                for (int z = 0; z < values[x][y].length; z++) {
                    values[x][y][z] = readShort();
                }
            }
        }
        return values;
    }

    /**
     * Three-level byte version of readShortCube; values stay signed.
     */
    private byte[][][] readByteCube(int dataType, int i) {
        if (!seekSection(dataType, i)) {
            return null;
        }
        byte[][][] bytes = new byte[readUnsignedByte()][][];
        for (int x = 0; x < bytes.length; x++) {
            bytes[x] = new byte[readUnsignedByte()][];
            for (int y = 0; y < bytes[x].length; y++) {
                bytes[x][y] = new byte[readUnsignedByte()];
                for (int z = 0; z < bytes[x][y].length; z++) {
                    bytes[x][y][z] = readByte();
                }
            }
        }
        return bytes;
    }

    // Moves to a section; unless dataType is -1, reads the section's presence flags and
    // start table and jumps to the entry for dataType, returning false if it is absent.
    private boolean seekSection(int dataType, int i) {
        int index = 0;
        readPos = i;
        if (dataType == -1) {
            return true;
        }
        // Example: at offset 100, the bytes 03 01 00 01 give three flags. For dataType 2 the flag
        // is 1, so the three start ints are read, readPos reaches 116, and starts[2] is added to
        // it. Entry offsets therefore count from the end of the start table. A dataType at or
        // beyond the flag count throws ArrayIndexOutOfBoundsException, which the loaders catch.
        byte[] bytes = new byte[readUnsignedByte()];
        for (index = 0; index < bytes.length; index++) {
            bytes[index] = readByte();
        }
        if (bytes[dataType] == 0) {
            return false;
        }
        int[] starts = new int[bytes.length];
        for (index = 0; index < starts.length; index++) {
            starts[index] = readInt();
        }
        readPos += starts[dataType];
        return true;
    }

    /**
     * Big-endian: the bytes 00 00 01 2C give 300. Masking each byte with 0xff stops sign
     * extension; without it, a byte such as 0x80 would fill the upper bits with ones.
     */
    private int readInt() {
        return (buffer[readPos++] & 0xff) << 24 | (buffer[readPos++] & 0xff) << 16 | (buffer[readPos++] & 0xff) << 8 | buffer[readPos++] & 0xff;
    }

    /**
     * Joins two big-endian bytes and casts the result, so FF FE gives -2 and 01 2C gives 300.
     */
    private short readShort() {
        return (short) ((buffer[readPos++] & 0xff) << 8 | buffer[readPos++] & 0xff);
    }

    /**
     * Signed: 0xC8 reads as -56.
     */
    private byte readByte() {
        return buffer[readPos++];
    }

    /**
     * Unsigned: 0xC8 reads as 200. Counts go through here so that lengths run from 0 to 255
     * instead of turning negative.
     */
    private int readUnsignedByte() {
        return buffer[readPos++] & 0xff;
    }

    /**
     * i picks a screen, and load chooses between decoding its images and nulling the same slots to
     * free them. A few assignments ignore load: uiImages in case 3 fills empty slots, and
     * imageBgAlt in case 15 is always decoded. Case 1 and unlisted values change nothing.
     */
    public final void loadMenuImages(int i, boolean load) {
        switch (i) {
            case 0:
                loadLogoImages();
                // resourcePaths[37] is the task/ folder, so these come from /res/task/button.png
                // and /res/task/buttonframe.png.
                game.borderImages[0] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append("button").toString()));
                game.borderImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append("buttonframe").toString()));
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                System.out.println(new StringBuffer("load LOGO").toString());
                return;
            case 1:
                break;
            case 4:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                return;
            case 2:
                game.actImages[0] = null;
                game.actImages[1] = null;
                for (int index = 0; index < 3; index++) {
                    // Cursor frames 0 to 2 come from the music/ folder, and slot 3 from
                    // /res/task/1.png.
                    game.cursorImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[28])).append(index).toString())) : null;
                }
                game.cursorImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(1).toString())) : null;
                return;
            case 3:
                game.backgroundImage = null;
                System.gc();
                // Slots 0, 1 and 7 are skipped and keep whatever they held; the others follow
                // load, from /res/menu/<index>.png.
                for (int index = 0; index < game.digitImages.length; index++) {
                    if (index != 0 && index != 1 && index != 7) {
                        game.digitImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[5])).append(index).toString())) : null;
                    }
                }
                // Only slot 0 of images is set here; case 10 sets every slot from the load/
                // folder, and case 15 sets slot 5 and up.
                game.images[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[35])).append(0).toString())) : null;
                // Whatever load says, every empty tip slot is decoded, and filled slots are kept.
                for (int index = 0; index < game.uiImages.length; index++) {
                    if (game.uiImages[index] == null) {
                        game.uiImages[index] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[17])).append(index).toString()));
                    }
                }
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.buttonImages[7] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(7).toString())) : null;
                return;
            case 5:
            case 6:
            case 7:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.gmImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(3).toString())) : null;
                game.gmImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(6).toString())) : null;
                for (int index = 0; index < 2; index++) {
                    game.cursorImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[28])).append(index).toString())) : null;
                }
                return;
            case 10:
                for (int index = 0; index < game.images.length; index++) {
                    game.images[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[35])).append(index).toString())) : null;
                }
                return;
            case 15:
                // Slots 0 to 4 are left as they are.
                for (int index = 5; index < game.images.length; index++) {
                    game.images[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[35])).append(index).toString())) : null;
                }
                // loadingBackground follows load, but imageBgAlt (/res/worldmap/2) is decoded even
                // when load is false. With no break, control then falls into the empty default.
                game.loadingBackground = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[2])).append(1).toString())) : null;
                game.imageBgAlt = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[25])).append(2).toString()));
            default:
        }
    }

    /**
     * Uses the same load-or-free pattern as loadMenuImages, keyed by screen number i. Cases 1, 3,
     * 5, 19 and unlisted values change nothing, and case 0 only frees images. Buttons and skills
     * come from the task/ folder, menuImages from ArmLevel/, shopImages from shop/ and cursors
     * from music/.
     */
    public final void loadUiImages(int i, boolean load) {
        switch (i) {
            case 0:
                game.tileSheet = null;
                // Act image 9 survives this release; every slot of the other arrays listed becomes
                // null.
                for (int index = 0; index < game.actImages.length; index++) {
                    if (index != 9) {
                        game.actImages[index] = null;
                    }
                }
                for (int index = 0; index < game.spriteSheet.length; index++) {
                    game.spriteSheet[index] = null;
                }
                for (int index = 0; index < game.attackImages.length; index++) {
                    game.attackImages[index] = null;
                }
                for (int index = 0; index < game.uiImages.length; index++) {
                    game.uiImages[index] = null;
                }
                for (int index = 0; index < game.headImages.length; index++) {
                    game.headImages[index] = null;
                }
                return;
            case 3:
                break;
            case 1:
            case 5:
            case 19:
                return;
            case 2:
                for (int index = 0; index < game.icons.length; index++) {
                    game.icons[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[6])).append(index).toString())) : null;
                }
                return;
            case 26:
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.buttonImages[1] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(1).toString())) : null;
                game.buttonImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(3).toString())) : null;

                game.buttonImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(6).toString())) : null;
                game.menuImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(0).toString())) : null;
                game.menuImages[1] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(1).toString())) : null;
                return;
            case 27:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                game.shopImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[39])).append(0).toString())) : null;
                game.buttonImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(2).toString())) : null;
                game.buttonImages[4] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(4).toString())) : null;
                game.buttonImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(6).toString())) : null;
                return;
            case 7:
                // With load true, the background is decoded only if it is absent. With load false,
                // an absent background stays null and a present one is kept, so this case never
                // frees it.
                if (game.backgroundImage == null) {
                    game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                }
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.buttonImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(6).toString())) : null;
                game.gmImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(0).toString())) : null;
                game.gmImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(2).toString())) : null;
                game.gmImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(3).toString())) : null;
                game.gmImages[4] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(4).toString())) : null;
                game.gmImages[5] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(5).toString())) : null;
                game.gmImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(6).toString())) : null;

                for (int index = 0; index < 2; index++) {
                    game.cursorImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[28])).append(index).toString())) : null;
                }
                return;
            case 21:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                game.buttonImages[8] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(8).toString())) : null;
                game.buttonImages[4] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(4).toString())) : null;
                game.buttonImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(2).toString())) : null;
                game.menuImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(2).toString())) : null;
                return;
            case 24:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                for (int index = 0; index < 10; index++) {
                    game.buttonImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(index).toString())) : null;
                }
                for (int index = 0; index < game.skillImages.length; index++) {
                    game.skillImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append("skill").append(index).toString())) : null;
                }
                return;
            case 10:
                if (game.backgroundImage == null) {
                    game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;
                }
                game.shopImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[39])).append(0).toString())) : null;
                // Button slot 5 is skipped, so slots 0 to 4 and 6 to 8 follow load, as do gm slots
                // 1 through 15.
                for (int index = 0; index < 9; index++) {
                    if (index != 5) {
                        game.buttonImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(index).toString())) : null;
                    }
                }
                for (int index = 1; index < 16; index++) {
                    game.gmImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(index).toString())) : null;
                }
                game.skillImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append("skill2").toString())) : null;
                game.menuImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(3).toString())) : null;
                game.menuImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(2).toString())) : null;
                return;
            case 12:
                for (int index = 0; index < game.buttonImages.length; index++) {
                    game.buttonImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(index).toString())) : null;
                }
                return;
            case 14:
                // The loop stops one short of the array end. Slot 3 is then taken from
                // /res/t85.png, which is the last slot when the array has four entries.
                for (int index = 0; index < game.smallGameImages.length - 1; index++) {
                    game.smallGameImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[16])).append(index).toString())) : null;
                }
                game.smallGameImages[3] = load ? createImage(toResourcePath("t85")) : null;
                return;
            case 15:
                game.buttonImages[10] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(10).toString())) : null;
                game.buttonImages[11] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(11).toString())) : null;
                game.gmImages[14] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(14).toString())) : null;
                return;
            case 18:
                for (int index = 0; index < game.worldMapImages.length; index++) {
                    game.worldMapImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[25])).append(index).toString())) : null;
                }
                return;
            case 20:
                game.backgroundImage = load ? createImage(toResourcePath("backGround")) : null;

                game.buttonImages[8] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(8).toString())) : null;
                game.buttonImages[4] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(4).toString())) : null;
                game.buttonImages[2] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(2).toString())) : null;
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.buttonImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(3).toString())) : null;
                game.buttonImages[1] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(1).toString())) : null;
                game.menuImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(3).toString())) : null;
                game.menuImages[4] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[38])).append(4).toString())) : null;
                return;
            case 30:
                System.out.println("11");
                // This background is decoded whenever it is absent, even with load false.
                if (game.backgroundImage == null) {
                    game.backgroundImage = createImage(toResourcePath("backGround"));
                }
                game.buttonImages[0] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(0).toString())) : null;
                game.buttonImages[3] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(3).toString())) : null;
                game.buttonImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[37])).append(6).toString())) : null;
                game.gmImages[6] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[4])).append(6).toString())) : null;
                break;
            default:
                break;
            case 32:
                // The demo images follow load, but act images 5 and 18 below are decoded in either
                // case.
                for (int index = 0; index < game.backgroundImages.length; index++) {
                    game.backgroundImages[index] = load ? createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[42])).append(index).toString())) : null;
                }
                game.actImages[5] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(5).toString()));
                game.actImages[18] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(18).toString()));
        }
    }

    /**
     * Linear search of specialIds; it is true for exactly the act ids that releaseGameImages
     * keeps, so an id such as 7 gives false.
     */
    public final boolean isCoreActImage(int faceType) {
        for (int index = 0; index < specialIds.length; index++) {
            if (specialIds[index] == faceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same search over commonIds: 20 is listed and gives true, while 21 gives false.
     */
    public final boolean isCommonObjectImage(int i) {
        for (int index = 0; index < commonIds.length; index++) {
            if (commonIds[index] == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frees menu screens by calling loadUiImages with load false for each one. The calls for
     * screens 1 and 5 change nothing, and screen 32 still decodes act images 5 and 18. System.gc
     * runs last so the freed images can be reclaimed.
     */
    public final void releaseMenuImages() {
        loadUiImages(18, false);
        loadUiImages(0, false);
        loadUiImages(5, false);
        loadUiImages(7, false);
        loadUiImages(1, false);
        loadUiImages(2, false);
        loadUiImages(32, false);
        System.gc();
    }

    /**
     * Prepares for a new scene. It drops every act image outside specialIds and every sprite
     * outside commonIds, then nulls the overlay, story, skill and panel images and frees screens
     * 18, 7, 2 and 24 through loadUiImages. run calls it before loadGameImages, which refills the
     * common ids only where they are empty.
     */
    public final void releaseGameImages() {
        for (int i = 0; i < game.actImages.length; i++) {
            if (!isCoreActImage(i)) {
                game.actImages[i] = null;
            }
        }
        for (int i = 0; i < game.spriteSheet.length; i++) {
            if (!isCommonObjectImage(i)) {
                game.spriteSheet[i] = null;
            }
        }
        if (game.overlayImage != null) {
            game.overlayImage = null;
        }
        if (game.storyImage != null) {
            game.storyImage = null;
        }
        for (int i = 0; i < game.skillImages.length; i++) {
            if (game.skillImages[i] != null) {
                game.skillImages[i] = null;
            }
        }
        clearBufferedImages();
        loadUiImages(18, false);
        loadUiImages(7, false);
        loadUiImages(1, false);
        loadUiImages(2, false);
        loadUiImages(24, false);
    }

    /**
     * Loads one scene's images in a fixed order, and scene 1 skips the status bar. Any exception
     * stops the rest. The printed debug value names the last finished step: 10 after tiles, 2
     * after act images, 4 after heads, 27 after tips, 7 after the status bar and 8 after object
     * images.
     */
    private void loadGameImages(int sp) {
        System.out.println(new StringBuffer(" <loadGameImage> ").toString());
        int debug = 0;
        try {
            loadSceneBackground(sp);
            // loadMapTiles reads sceneImageIds, which only loadOtherData(true) fills.
            loadMapTiles(sp);
            debug = 10;
            loadActImages(sp);
            debug = 2;
            loadHeadImages(sp);
            debug = 4;
            loadTipImages();
            debug = 27;
            if (sp != 1) {
                loadStatusBarImages();
            }
            debug = 7;
            loadObjectImages(sp);
            debug = 8;
            loadSceneActImages(sp);
        } catch (Exception exception) {
            System.out.println(new StringBuffer("loadgame = ").append(exception).append(" sp =  ").append(sp).append("debug =  ").append(debug).toString());
        }
    }

    /**
     * Sets every panel image slot to null; releaseGameImages uses it.
     */
    private void clearBufferedImages() {
        for (int i = 0; i < game.panelImages.length; i++) {
            game.panelImages[i] = null;
        }
    }

    /**
     * Head 0 is loaded for every scene if it is missing. Scene 0 adds heads 1, 2, 3, 9 and 10;
     * scenes 1, 9, 23, 47 and 55 add head 1; scene 10 adds head 2, scene 15 head 7 and scene 36
     * head 5. Other scenes get only head 0. Each load goes only into an empty slot, so heads
     * persist until loadUiImages case 0 clears them.
     */
    private void loadHeadImages(int sp) {
        if (game.headImages[0] == null) {
            game.headImages[0] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(0).toString()));
        }
        switch (sp) {
            case 0:
                byte[] headIds = {1, 2, 3, 9, 10};
                for (int index = 0; index < headIds.length; index++) {
                    if (game.headImages[headIds[index]] == null) {
                        game.headImages[headIds[index]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(headIds[index]).toString()));
                    }
                }
                return;
            case 1:
                if (game.headImages[1] == null) {
                    game.headImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(1).toString()));
                    return;
                }
                break;
            case 9:
                if (game.headImages[1] == null) {
                    game.headImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(1).toString()));
                    return;
                }
                break;
            case 10:
                if (game.headImages[2] == null) {
                    game.headImages[2] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(2).toString()));
                    return;
                }
                break;
            case 15:
                if (game.headImages[7] == null) {
                    game.headImages[7] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(7).toString()));
                    return;
                }
                break;
            case 23:
                if (game.headImages[1] == null) {
                    game.headImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(1).toString()));
                    return;
                }
                break;
            case 36:
                if (game.headImages[5] == null) {
                    game.headImages[5] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(5).toString()));
                    return;
                }
                break;
            case 47:
                if (game.headImages[1] == null) {
                    game.headImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(1).toString()));
                    return;
                }
                break;
            case 55:
                if (game.headImages[1] == null) {
                    game.headImages[1] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[27])).append(1).toString()));
                    break;
                }
        }
    }

    /**
     * Fills only empty slots, from /res/tip/<index>.png, so tips loaded once stay;
     * releaseGameImages does not touch them.
     */
    private void loadTipImages() {
        for (int i = 0; i < game.uiImages.length; i++) {
            if (game.uiImages[i] == null) {
                game.uiImages[i] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[17])).append(i).toString()));
            }
        }
    }

    /**
     * Each row of sceneActImageIds holds an act image id at [0], followed by the scene ids that use it.
     * The image is decoded again for every matching entry, even if already present.
     */
    private void loadSceneActImages(int flag) {
        for (int col = 0; col < sceneActImageIds.length; col++) {
            for (int row = 1; row < sceneActImageIds[col].length; row++) {
                // flag is compared as an int, so scene ids above 127 never match a signed byte
                // entry.
                if (sceneActImageIds[col][row] == flag) {
                    game.actImages[sceneActImageIds[col][0]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(sceneActImageIds[col][0]).toString()));
                }
            }
        }
    }

    /**
     * Common ids load only into empty slots. sceneSpriteIds[sp] lists scene-specific ids, which are
     * decoded again on every call. Files are named "t" plus the id under "/res/".
     */
    private void loadObjectImages(int sp) {
        int debug = 0;
        try {
            System.out.println(new StringBuffer("sp   ").append(sp).toString());
            for (int i = 0; i < commonIds.length; i++) {
                if (game.spriteSheet[commonIds[i]] == null) {
                    game.spriteSheet[commonIds[i]] = createImage(toResourcePath(new StringBuffer("t").append(commonIds[i]).toString()));
                }
            }
            // sceneSpriteIds must have a row for sp; otherwise the exception is caught below,
            // after the common sprites have already loaded.
            for (int j = 0; j < sceneSpriteIds[sp].length; j++) {
                game.spriteSheet[sceneSpriteIds[sp][j]] = createImage(toResourcePath(new StringBuffer("t").append(sceneSpriteIds[sp][j]).toString()));
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer(" loadObjectImg er = ").append(exception).append(" debug ").append(debug).append(" sp = ").append(sp).toString());
        }
    }

    /**
     * Status bar images come from /res/statusBar/<index>.png and load only into empty slots;
     * hudIcon, /res/t1.png, is decoded again on every call.
     */
    private void loadStatusBarImages() {
        for (int index = 0; index < game.attackImages.length; index++) {
            if (game.attackImages[index] == null) {
                game.attackImages[index] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[26])).append(index).toString()));
            }
        }
        game.hudIcon = createImage(toResourcePath("t1"));
    }

    /**
     * Only scene 0 sets the background and only scene 15 sets the event image; for other scenes
     * both fields keep their earlier values.
     */
    private void loadSceneBackground(int sp) {
        switch (sp) {
            case 0:
                game.backgroundImage = createImage(toResourcePath("backGround"));
                return;
            case 15:
                game.eventImage = createImage(toResourcePath("show"));
            default:
        }
    }

    /**
     * Scene 0 decodes the specialIds set plus id 38, and id 100 decodes exactly the specialIds
     * set; both overwrite slots that are already filled. Scene 1 fills only the empty slots among
     * ids 0 to 5 and 9, and every other scene fills the empty specialIds slots. Paths are
     * /res/act/<id>.png.
     */
    public final void loadActImages(int sp) {
        switch (sp) {
            case 0:
                byte[] bytes = {0, 1, 2, 3, 4, 5, 6, 9, 35, 36, 37, 38};
                for (int index = 0; index < bytes.length; index++) {
                    game.actImages[bytes[index]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(bytes[index]).toString()));
                }
                return;
            case 1:
                byte[] missingIds = {0, 1, 2, 3, 4, 5, 9};
                for (int index = 0; index < missingIds.length; index++) {
                    if (game.actImages[missingIds[index]] == null) {
                        game.actImages[missingIds[index]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(missingIds[index]).toString()));
                    }
                }
                return;
            case 100:
                byte[] allIds = {0, 1, 2, 3, 4, 5, 6, 9, 35, 36, 37};
                for (int index = 0; index < allIds.length; index++) {
                    game.actImages[allIds[index]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(allIds[index]).toString()));
                }
                return;
            default:
                for (int index = 0; index < specialIds.length; index++) {
                    if (game.actImages[specialIds[index]] == null) {
                        game.actImages[specialIds[index]] = createImage(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[1])).append(specialIds[index]).toString()));
                    }
                }
        }
    }

    /**
     * Map file layout: short mapRows, short mapCols, an int count of cell bytes, an int byte count
     * of tile pairs, then two int-prefixed byte blocks for tile data and collision data.
     */
    private void readMapData(int mapId) {
        try {
            // Scene 3 reads /res/data/newbig3.bin; toResourcePath supplies the /res/ prefix.
            DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(toResourcePath(new StringBuffer(String.valueOf(resourcePaths[3])).append("newbig").append(mapId).append(".bin").toString())));
            game.mapRows = dataInputStream.readShort();
            game.mapCols = dataInputStream.readShort();
            int cellCount = dataInputStream.readInt();
            game.cellMap = new short[cellCount];
            for (int index = 0; index < game.cellMap.length; index++) {
                // Each byte is sign-extended into the short, so a stored 0xFF becomes -1 rather
                // than 255.
                game.cellMap[index] = dataInputStream.readByte();
            }
            int tileBytes = dataInputStream.readInt();
            // tileBytes / 2 rows of two bytes: 10 bytes give 5 pairs. An odd count leaves one byte
            // unread, which shifts every read that follows.
            game.mapTiles = new byte[tileBytes / 2][2];
            for (int index = 0; index < tileBytes / 2; index++) {
                dataInputStream.readFully(game.mapTiles[index]);
            }
            int length = dataInputStream.readInt();
            game.tileData = new byte[length];
            dataInputStream.readFully(game.tileData);
            int index = dataInputStream.readInt();
            game.collisionData = new byte[index];
            dataInputStream.readFully(game.collisionData);
            dataInputStream.close();
        } catch (IOException exception) {
            System.out.println(new StringBuffer("readMapData error ex = ").append(exception).toString());
        }
    }

    /**
     * One byte per record. Record 1 is the id addRecord gives the first record in an empty store,
     * and later saves overwrite it. writeByte keeps only the low 8 bits of sceneId.
     */
    public final void saveSceneInfo() {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(GameCanvas.sceneId);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Passing true creates the store on the first save.
            rs = RecordStore.openRecordStore("saveScene", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(bytes, 0, bytes.length);
            } else {
                rs.setRecord(1, bytes, 0, bytes.length);
            }
            rs.closeRecordStore();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception exception) {
            System.out.println(new StringBuffer("saveSceneInfor error = ").append(exception).toString());
        }
    }

    /**
     * Creating the store if missing means a first run finds no records and returns false. The
     * saved byte sets both sceneId and nextState.
     */
    public final boolean loadSceneInfo() {
        try {
            RecordStore recordStore;
            if ((recordStore = RecordStore.openRecordStore("saveScene", true)).getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return false;
            } else {
                // getRecord returns a copy of the record's bytes, so the store can be closed
                // before they are parsed.
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
                recordStore.closeRecordStore();
                // readByte is signed, so a saved id above 127 reads back as a negative number.
                GameCanvas.sceneId = game.nextState = dataInputStream.readByte();
            }
            return true;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("getSceneId error ").append(exception).toString());
            return false;
        }
    }

    /**
     * The record is five bytes: short worldX, short worldY and byte flags, which loadSavePointInfo
     * reads back in the same order. writeShort keeps the low 16 bits, so coordinates outside
     * -32768 to 32767 wrap. Only record-store and I/O exceptions are caught.
     */
    public final void savePointInfo(Actor actor) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeShort(actor.worldX);
            dataOutputStream.writeShort(actor.worldY);
            dataOutputStream.writeByte(actor.flags);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            rs = RecordStore.openRecordStore("savePoint", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(bytes, 0, bytes.length);
            } else {
                rs.setRecord(1, bytes, 0, bytes.length);
            }
            rs.closeRecordStore();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (RecordStoreException recordStoreException) {
            System.out.println(new StringBuffer("savePointInfor error = ").append(recordStoreException).toString());
        } catch (IOException ioException) {
            System.out.println(new StringBuffer("savePointInfor error = ").append(ioException).toString());
        }
    }

    /**
     * The saved coordinates go into both the world position and pointX and pointY. An empty store
     * returns false without touching actor. A short record throws EOFException, which is caught
     * and gives false, and any fields already read stay changed.
     */
    public final boolean loadSavePointInfo(Actor actor) {
        try {
            RecordStore recordStore;
            if ((recordStore = RecordStore.openRecordStore("savePoint", true)).getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return false;
            } else {
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
                recordStore.closeRecordStore();
                actor.pointX = actor.worldX = dataInputStream.readShort();
                actor.pointY = actor.worldY = dataInputStream.readShort();
                actor.flags = dataInputStream.readByte();
            }
            return true;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("getSavePointInfor error = ").append(exception).toString());
            return false;
        }
    }

    /**
     * Writes one flat record with no lengths or tags, so its meaning rests entirely on order.
     * loadPersonInfo must read the same fields in the same order and widths, and every array must
     * have the same length at load time as at save time. Any change here needs the matching change
     * there. The written bytes are also returned, or null after an exception.
     */
    public final byte[] savePersonInfo(Actor actor) {
        RecordStore rs = null;
        int debug = 0;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(Fighter.currentSlot);
            dataOutputStream.writeShort(actor.worldX);
            dataOutputStream.writeShort(actor.worldY);
            dataOutputStream.writeByte(actor.flags);
            dataOutputStream.writeShort(Fighter.healthBarWidth);
            dataOutputStream.writeByte(StageController.state);
            dataOutputStream.writeByte(StageController.holdCount);
            dataOutputStream.writeByte(StageController.inputCode);
            dataOutputStream.writeByte(Fighter.petIndex);
            dataOutputStream.writeInt(game.stageController.level);
            dataOutputStream.writeInt(StageController.diceCount);
            dataOutputStream.writeInt(StageController.kills);
            dataOutputStream.writeInt(StageController.ticks);
            dataOutputStream.writeShort(actor.properties[0].cap);
            dataOutputStream.writeInt(GameCanvas.healthBarGrowth);
            // The bound is Actor.propertyDefaults.length, but actor.properties is indexed, so
            // properties must have at least that many entries.
            for (int i = 0; i < Actor.propertyDefaults.length; i++) {
                dataOutputStream.writeShort(actor.properties[i].value);
            }
            for (int i = 0; i < GameScene.coinCounts.length; i++) {
                dataOutputStream.writeInt(GameScene.coinCounts[i]);
            }
            for (int i = 0; i < GameScene.unlocked.length; i++) {
                dataOutputStream.writeInt(GameScene.unlocked[i]);
            }
            for (int i = 0; i < GameScene.weaponCoins.length; i++) {
                dataOutputStream.writeInt(GameScene.weaponCoins[i]);
            }
            for (int i = 0; i < GameScene.upgradeDone.length; i++) {
                dataOutputStream.writeBoolean(GameScene.upgradeDone[i]);
            }
            for (int i = 0; i < GameScene.upgradeReady.length; i++) {
                dataOutputStream.writeBoolean(GameScene.upgradeReady[i]);
            }
            for (int i = 0; i < Fighter.weaponLevels.length; i++) {
                dataOutputStream.writeByte(Fighter.weaponLevels[i]);
            }
            for (int i = 0; i < Fighter.armorLevels.length; i++) {
                dataOutputStream.writeByte(Fighter.armorLevels[i]);
            }
            for (int i = 0; i < GameDraw.scratch.length; i++) {
                dataOutputStream.writeByte(GameDraw.scratch[i]);
            }
            for (int i = 0; i < GameCanvas.stageFlags.length; i++) {
                dataOutputStream.writeByte(GameCanvas.stageFlags[i]);
            }
            for (int i = 0; i < StageController.sequence.length; i++) {
                dataOutputStream.writeByte(StageController.sequence[i]);
            }
            for (int i = 0; i < Fighter.slotReady.length; i++) {
                dataOutputStream.writeByte(Fighter.slotReady[i]);
            }
            for (int i = 0; i < Fighter.slotEnabled.length; i++) {
                dataOutputStream.writeByte(Fighter.slotEnabled[i]);
            }
            for (int i = 0; i < Fighter.slotFlags.length; i++) {
                dataOutputStream.writeByte(Fighter.slotFlags[i]);
            }
            for (int i = 0; i < Fighter.cooldownCounters.length; i++) {
                dataOutputStream.writeShort(Fighter.cooldownCounters[i]);
            }
            for (int i = 0; i < Fighter.cooldownState.length; i++) {
                dataOutputStream.writeByte(Fighter.cooldownState[i]);
            }
            for (int i = 0; i < Fighter.cooldownLevels.length; i++) {
                dataOutputStream.writeByte(Fighter.cooldownLevels[i]);
            }
            for (int i = 0; i < game.gameScene.enhanceLevels.length; i++) {
                dataOutputStream.writeByte(game.gameScene.enhanceLevels[i]);
            }
            for (int i = 0; i < game.gameScene.enhanceValues.length; i++) {
                dataOutputStream.writeInt(game.gameScene.enhanceValues[i]);
            }
            for (int i = 0; i < game.expLevels.length; i++) {
                dataOutputStream.writeByte(game.expLevels[i]);
            }
            for (int i = 0; i < game.expValues.length; i++) {
                dataOutputStream.writeInt(game.expValues[i]);
            }
            for (int i = 0; i < game.itemLevels.length; i++) {
                dataOutputStream.writeByte(game.itemLevels[i]);
            }
            for (int i = 0; i < game.itemExp.length; i++) {
                dataOutputStream.writeInt(game.itemExp[i]);
            }
            for (int i = 0; i < game.roleIndices.length; i++) {
                // roleIndices are written as ints, but loadPersonInfo casts them to byte, so only
                // -128 to 127 come back unchanged; 200 would return as -56.
                dataOutputStream.writeInt(game.roleIndices[i]);
            }
            for (int i = 0; i < GameScene.defaultSlots.length; i++) {
                dataOutputStream.writeByte(GameScene.defaultSlots[i]);
            }
            dataOutputStream.writeByte(actor.actorType);
            dataOutputStream.writeByte(Fighter.weaponType);
            for (int i = 0; i < Fighter.comboDamage.length; i++) {
                dataOutputStream.writeByte(Fighter.comboDamage[i]);
            }
            dataOutputStream.writeShort(game.itemSelectScreen.animPhase);
            dataOutputStream.writeShort(game.itemSelectScreen.frameIndex);
            dataOutputStream.writeInt(GameScene.healthBarGrowthTarget);
            dataOutputStream.writeInt(actor.counter);
            dataOutputStream.writeByte(Fighter.sceneKind);
            for (int i = 0; i < Fighter.moveTable.length; i++) {
                for (int j = 0; j < Fighter.moveTable[i].length; j++) {
                    dataOutputStream.writeByte(Fighter.moveTable[i][j]);
                }
            }
            dataOutputStream.writeByte(game.playerFighter.drawMode);
            // The record is built fully in memory before the store is opened, so an exception
            // while writing fields leaves the previous save untouched.
            byte[] bytes = byteArrayOutputStream.toByteArray();
            rs = RecordStore.openRecordStore("savePer", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(bytes, 0, bytes.length);
            } else {
                rs.setRecord(1, bytes, 0, bytes.length);
            }
            rs.closeRecordStore();
            byteArrayOutputStream.close();
            dataOutputStream.close();
            return bytes;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("savePersonInfo error ").append(exception).append(" debug = ").append(debug).toString());
            return null;
        }
    }

    /**
     * Restores the fields in savePersonInfo's order, writing into the static and actor state as it
     * reads. An empty store returns false with nothing changed. A record shorter than the current
     * arrays need, or any exception partway through, returns false with the fields read so far
     * already overwritten.
     */
    public final boolean loadPersonInfo(Actor actor) {
        int debug = 0;
        try {
            RecordStore recordStore;
            if ((recordStore = RecordStore.openRecordStore("savePer", true)).getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return false;
            } else {
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
                recordStore.closeRecordStore();
                Fighter.currentSlot = dataInputStream.readByte();
                actor.worldX = dataInputStream.readShort();
                actor.worldY = dataInputStream.readShort();
                actor.flags = dataInputStream.readByte();
                Fighter.healthBarWidth = dataInputStream.readShort();
                StageController.state = dataInputStream.readByte();
                StageController.holdCount = dataInputStream.readByte();
                StageController.inputCode = dataInputStream.readByte();
                Fighter.petIndex = dataInputStream.readByte();
                game.stageController.level = dataInputStream.readInt();
                StageController.diceCount = dataInputStream.readInt();
                StageController.kills = dataInputStream.readInt();
                StageController.ticks = dataInputStream.readInt();
                actor.properties[0].cap = dataInputStream.readShort();
                GameCanvas.healthBarGrowth = dataInputStream.readInt();
                for (int i = 0; i < Actor.propertyDefaults.length; i++) {
                    actor.properties[i].value = dataInputStream.readShort();
                }
                for (int i = 0; i < GameScene.coinCounts.length; i++) {
                    GameScene.coinCounts[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < GameScene.unlocked.length; i++) {
                    GameScene.unlocked[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < GameScene.weaponCoins.length; i++) {
                    GameScene.weaponCoins[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < GameScene.upgradeDone.length; i++) {
                    GameScene.upgradeDone[i] = dataInputStream.readBoolean();
                }
                for (int i = 0; i < GameScene.upgradeReady.length; i++) {
                    GameScene.upgradeReady[i] = dataInputStream.readBoolean();
                }
                for (int i = 0; i < Fighter.weaponLevels.length; i++) {
                    Fighter.weaponLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.armorLevels.length; i++) {
                    Fighter.armorLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < GameDraw.scratch.length; i++) {
                    GameDraw.scratch[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < GameCanvas.stageFlags.length; i++) {
                    GameCanvas.stageFlags[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < StageController.sequence.length; i++) {
                    StageController.sequence[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.slotReady.length; i++) {
                    Fighter.slotReady[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.slotEnabled.length; i++) {
                    Fighter.slotEnabled[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.slotFlags.length; i++) {
                    Fighter.slotFlags[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.cooldownCounters.length; i++) {
                    Fighter.cooldownCounters[i] = dataInputStream.readShort();
                }
                for (int i = 0; i < Fighter.cooldownState.length; i++) {
                    Fighter.cooldownState[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < Fighter.cooldownLevels.length; i++) {
                    Fighter.cooldownLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < game.gameScene.enhanceLevels.length; i++) {
                    game.gameScene.enhanceLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < game.gameScene.enhanceValues.length; i++) {
                    game.gameScene.enhanceValues[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < game.expLevels.length; i++) {
                    game.expLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < game.expValues.length; i++) {
                    game.expValues[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < game.itemLevels.length; i++) {
                    game.itemLevels[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < game.itemExp.length; i++) {
                    game.itemExp[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < game.roleIndices.length; i++) {
                    game.roleIndices[i] = (byte) dataInputStream.readInt();
                }
                for (int i = 0; i < GameScene.defaultSlots.length; i++) {
                    GameScene.defaultSlots[i] = dataInputStream.readByte();
                }
                actor.actorType = dataInputStream.readByte();
                Fighter.weaponType = dataInputStream.readByte();
                for (int i = 0; i < Fighter.comboDamage.length; i++) {
                    Fighter.comboDamage[i] = dataInputStream.readByte();
                }
                game.itemSelectScreen.animPhase = dataInputStream.readShort();
                game.itemSelectScreen.frameIndex = dataInputStream.readShort();
                GameScene.healthBarGrowthTarget = dataInputStream.readInt();
                actor.counter = dataInputStream.readInt();
                Fighter.sceneKind = dataInputStream.readByte();
                for (int i = 0; i < Fighter.moveTable.length; i++) {
                    for (int j = 0; j < Fighter.moveTable[i].length; j++) {
                        Fighter.moveTable[i][j] = dataInputStream.readByte();
                    }
                }
                game.playerFighter.drawMode = dataInputStream.readByte();
            }
            return true;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("getPersonInfo error = ").append(exception).append(" debug = ").append(debug).toString());
            return false;
        }
    }

    /**
     * Runs the shared table loads once and clears battleStarted, so later tasks skip them until
     * the flag is set again. Only the false half of the other-data file is read here. The text
     * table comes from /res/string, read from offset 0.
     */
    private void loadBattleData() {
        if (GameCanvas.battleStarted) {
            game.clearStageFlags();
            loadDrawActorData(false);
            loadDrawData();
            loadOtherData(false);
            loadPersonData();
            loadEffectData();
            GameCanvas.textTable = readStrings(toResourcePath("string"), 0);
            GameCanvas.battleStarted = false;
        }
    }

    /**
     * taskMode selects the work: 0 loads the scene in GameCanvas.sceneId, 16 loads scene 1, and
     * 18 loads the world-map images. Any other value only collects garbage. loadingDone stays false
     * while loading runs.
     */
    public final void run() {
        // Cleared before any work, so a task in progress is never reported as done.
        GameCanvas.loadingDone = false;
        switch (taskMode) {
            case 0:
                releaseGameImages();
                // This must come before loadGameImages, because loadSceneActImages and
                // loadObjectImages index sceneActImageIds and sceneSpriteIds, which loadOtherData(false)
                // fills.
                loadBattleData();
                // GameCanvas.sceneId serves as the scene id for the map file, the scene images
                // and the per-scene section entries.
                readMapData(GameCanvas.sceneId);
                loadGameImages(GameCanvas.sceneId);
                loadObjectData(GameCanvas.sceneId);
                loadTrackData(GameCanvas.sceneId);
                break;
            case 16:
                // Unlike case 0, this loads scene 1 without first freeing the previous scene's
                // images.
                loadBattleData();
                readMapData(1);
                loadGameImages(1);
                loadObjectData(1);
                loadTrackData(1);
                break;
            case 18:
                loadUiImages(18, true);
        }
        System.gc();
        GameCanvas.loadingDone = true;
    }

    // Stored images lack the PNG signature and have four bytes masked with the file length.
    public final static byte[] readImageBytes(String string) {
        byte[] bytes = {
            -119, 80, 78, 71, 13, 10, 26, 10
        };
        try {
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer(String.valueOf(string)).append(".png").toString()));
            // The first int is the full image length, including the eight signature bytes. The
            // file holds length - 8 bytes after it, which go into positions 8 onward.
            int i = dataInputStream.readInt();
            byte[] imageBytes = new byte[i];
            dataInputStream.readFully(imageBytes, 8, imageBytes.length - 8);
            dataInputStream.close();
            System.gc();
            int length = imageBytes.length;
            // The four bytes starting at length / 4 are XORed with the big-endian bytes of length:
            // for 1000 these are positions 250 to 253, XORed with 0, 0, 3 and 0xE8.
            imageBytes[length >> 2] ^= length >>> 24;
            imageBytes[(length >> 2) + 1] ^= length >>> 16;
            imageBytes[(length >> 2) + 2] ^= length >>> 8;
            imageBytes[(length >> 2) + 3] ^= length;
            // The signature is copied in last, over positions 0 to 7, which the file never
            // supplies.
            System.arraycopy(bytes, 0, imageBytes, 0, 8);
            return imageBytes;
        } catch (IOException exception) {
            System.out.println(new StringBuffer("create image error ex = ").append(exception).append("  filename = ").append(string).toString());
            return null;
        }
    }

    public final static Image createImage(String string) {
        byte[] bytes = readImageBytes(string);
        try {
            // A null from readImageBytes makes bytes.length throw inside this try, so a missing
            // file and an image that cannot be decoded both give null.
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception exception) {
            System.out.println(new StringBuffer("create image error ex = ").append(exception).append("  filename = ").append(string).toString());
            return null;
        }
    }
}
