package app.raster;

public class BitmapConverter {
    // source bit index for each of the 352 output positions; 309 marks a position that stays empty
    static public final int[] INTERLEAVE_ORDER = {0, 309, 44, 41, 88, 85, 132, 129, 176, 173, 220, 217, 264, 261, 309, 309,
                                            6, 3, 50, 47, 94, 91, 138, 135, 182, 179, 226, 223, 270, 267, 309, 309,
                                            12, 9, 56, 53, 100, 97, 144, 141, 188, 185, 232, 229, 276, 273, 309, 309,
                                            18, 15, 62, 59, 106, 103, 150, 147, 194, 191, 238, 235, 282, 279, 309, 309,
                                            24, 21, 68, 65, 112, 109, 156, 153, 200, 197, 244, 241, 288, 285, 309, 309,
                                            30, 27, 74, 71, 118, 115, 162, 159, 206, 203, 250, 247, 294, 291, 309, 309,
                                            36, 33, 80, 77, 124, 121, 168, 165, 212, 209, 256, 253, 309, 297, 309, 309,
                                            309, 39, 42, 83, 86, 127, 130, 171, 174, 215, 218, 259, 262, 309, 309, 309,
                                            4, 1, 48, 45, 92, 89, 136, 133, 180, 177, 224, 221, 268, 265, 309, 309,
                                            10, 7, 54, 51, 98, 95, 142, 139, 186, 183, 230, 227, 274, 271, 309, 309,
                                            16, 13, 60, 57, 104, 101, 148, 145, 192, 189, 236, 233, 280, 277, 309, 309,
                                            22, 19, 66, 63, 110, 107, 154, 151, 198, 195, 242, 239, 286, 283, 309, 309,
                                            28, 25, 72, 69, 116, 113, 160, 157, 204, 201, 248, 245, 292, 289, 309, 309,
                                            34, 31, 78, 75, 122, 119, 166, 163, 210, 207, 254, 251, 298, 295, 309, 309,
                                            309, 37, 40, 81, 84, 125, 128, 169, 172, 213, 216, 257, 260, 309, 309,
                                            309, 2, 309, 46, 43, 90, 87, 134, 131, 178, 175, 222, 219, 266, 263, 309, 309,
                                            8, 5, 52, 49, 96, 93, 140, 137, 184, 181, 228, 225, 272, 269, 309, 309,
                                            14, 11, 58, 55, 102, 99, 146, 143, 190, 187, 234, 231, 278, 275, 309, 309,
                                            20, 17, 64, 61, 108, 105, 152, 149, 196, 193, 240, 237, 284, 281, 309, 309,
                                            26, 23, 70, 67, 114, 111, 158, 155, 202, 199, 246, 243, 290, 287, 309, 309,
                                            32, 29, 76, 73, 120, 117, 164, 161, 208, 205, 252, 249, 296, 293, 309, 309,
                                            38, 35, 82, 79, 126, 123, 170, 167, 214, 211, 258, 255, 309, 299, 309, 309};

    /***
     * Converts packed RGB pixels into an inverted, interleaved 1-bit raster of 352 positions per column.
     * @return the raster bitmap with its data, size and black pixel count
     */
    static public RasterBitmap toRasterBitmap(byte[] srcPixels, int srcWidth, int srcHeight, byte scaleFlag, byte interleaveFlag, byte directionFlag, byte ditherFlag, byte printNum) {
        // Preconditions: srcPixels holds srcWidth * srcHeight * 3 bytes of R, G, B, and srcHeight
        // is at most 150, since more rows overrun grayLineBuf. Rows past srcHeight stay 0, which
        // is blank after inversion.
        byte[] bitLineBuf;
        byte[] grayLineBuf = new byte[srcWidth * 150];
        byte[] singleImageDataBuf;
        // Rounded up to whole bytes, e.g. srcWidth 10 gives 2 bytes per row.
        int bytesPerLine = (srcWidth + 7) / 8;
        int singleBlackCount = 0;
        int rmodX = 0;
        int rmodY = 0;
        int range = 352;

        /******************************************** RGB To Inverted Gray ********************************************/
        for (int i = 0; i < srcHeight; i++) {
            for (int j = 0; j < srcWidth; j++) {
                int rgbOffset = j * 3 + i * srcWidth * 3;

                int r = (srcPixels[rgbOffset + 0] & 0XFF);
                int g = (srcPixels[rgbOffset + 1] & 0XFF);
                int b = (srcPixels[rgbOffset + 2] & 0XFF);

                // Integer luma with weights summing to 1000, and +500 rounds to nearest. The byte
                // cast of ~ gives 255 - gray, so ink is high: gray 200 becomes 55 and black
                // becomes 255.
                grayLineBuf[j + i * srcWidth] = (byte) ~((r * 299 + g * 587 + b * 114 + 500) / 1000);
            }
        }

        // Turns all 150 rows by 180 degrees, so any unused bottom rows move to the top. When
        // directionFlag is 0, mirrorRows undoes the left-right part and leaves a plain vertical
        // flip.
        flipVertically(grayLineBuf, srcWidth, 150);

        if (directionFlag == 0) {
            mirrorRows(grayLineBuf, srcWidth, 150);
        }



        /******************************************** Error Diffusion If Enabled ********************************************/
        if (ditherFlag == 1) {
            byte[] errorDiffusedImageBuf = new byte[srcWidth * 150];
            // Output pixels are only 0 or 255, so the threshold below keeps them as they are.
            errorDiffuse(grayLineBuf, errorDiffusedImageBuf, srcWidth, 150);
            grayLineBuf = errorDiffusedImageBuf;
        }

        /******************************************** Scale Image If Selected ********************************************/
        if (1 == scaleFlag) {
            // Width stays the same and only the row count doubles; 8 bpp means one byte per pixel.
            // From here srcHeight is the processed row count, 150 or 300, not the caller's value.
            grayLineBuf = scaleImage(grayLineBuf, srcWidth, 150, 8, srcWidth, 300);
            srcHeight = 300;
        } else {
            srcHeight = 150;
        }

        /******************************************** Threshold Gray To Binary ********************************************/
        bitLineBuf = new byte[bytesPerLine * srcHeight];

        for (int i = 0; i < srcHeight; i++) {
            for (int j = 0; j < srcWidth; j++) {
                // An inverted value of 64 or more, i.e. luma 191 or less, becomes a set bit,
                // packed MSB first.
                if ((grayLineBuf[j + i * srcWidth] & 0XFF) >= 64) {
                    bitLineBuf[j / 8 + i * bytesPerLine] |= (byte) (0X01 << (7 - (j % 8)));
                    singleBlackCount++;
                }
            }
        }

        // The count is multiplied by copies only without dithering and for 1 to 5 copies. Any
        // other value leaves the single-copy count.
        if ((ditherFlag == 0) && (printNum >= 1 && printNum <= 5)) {
            singleBlackCount = singleBlackCount * printNum;
        }

        /******************************************** Transpose Rows Into Columns ********************************************/
        int ptr = 0;
        // Bytes per transposed column: 19 bytes hold 152 bits for 150 rows, and 38 bytes hold 304
        // bits for 300 rows.
        int X_LANDSCAPE = 0;

        if (150 == srcHeight) {
            X_LANDSCAPE = 19;
        } else {
            X_LANDSCAPE = 38;
        }

        byte[] tempXBuf = new byte[srcWidth * X_LANDSCAPE];

        // Source column j becomes X_LANDSCAPE bytes at j * X_LANDSCAPE, with row i in bit 7 - i %
        // 8 of byte i / 8. ptr walks the columns and restarts for each row.
        for (int i = 0; i < srcHeight; i++) {
            rmodX = 7 - (i % 8);
            rmodY = 1 << rmodX;

            for (int j = 0; j < srcWidth; j++) {
                int x = j % 8;
                byte shift = (byte) (7 - x);
                int bit = 0X01 << shift;
                byte rowByte = bitLineBuf[(j / 8) + (i * bytesPerLine)];

                if ((rowByte & bit) != 0) {
                    tempXBuf[(i / 8) + ptr] |= rmodY;
                }

                ptr += X_LANDSCAPE;
            }

            ptr = 0;
        }

        // Output column count. The 300-row layout writes parts of each column 1 and 44 columns
        // ahead (byte offsets 44 and 1936 = 44 * 44), so it needs 44 extra columns.
        int orgPixLnByte = srcWidth;

        if (150 != srcHeight) {
            orgPixLnByte += 44;
        }

        // Each output column is 44 bytes, i.e. 352 bit positions; position j is bit j % 8 of byte
        // j / 8, LSB first.
        singleImageDataBuf = new byte[orgPixLnByte * 44];

        if (150 == srcHeight) {
            for (int i = 0; i < srcWidth; i++) {
                int destPtr = i * 44;

                for (int j = 0; j < range; j++) {
                    int v = INTERLEAVE_ORDER[j];

                    // Table values are halved to a row from 0 to 149. Only entries whose parity
                    // differs from interleaveFlag are drawn: 0 keeps odd values, 1 keeps even
                    // values, and any other value keeps all.
                    if (v != 309 && (v % 2 != interleaveFlag)) {
                        rmodX = v / 2;
                        rmodY = rmodX / 8;
                        byte columnByte = tempXBuf[(rmodY) + (i * X_LANDSCAPE)];
                        rmodX = 1 << (7 - (rmodX % 8));

                        if ((columnByte & rmodX) != 0) {
                            singleImageDataBuf[destPtr + j / 8] |= (byte) ((0XFF & 0X01) << (j % 8));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < srcWidth; i++) {
                int desPtr = i * 44;

                // Here each table value is itself a row index, interleaveFlag is not used, and
                // parity picks the column offset. directionFlag 1 sends odd rows to the next
                // column and even rows 44 columns ahead; other values do the reverse.
                if (1 == directionFlag) {
                    for (int j = 0; j < range; j++) {
                        int v = INTERLEAVE_ORDER[j];

                        if (v != 309) {
                            int columnByte = tempXBuf[(v / 8) + (i * X_LANDSCAPE)];
                            int bit = (7 - (v % 8));
                            bit = 0X01 << bit;

                            if ((columnByte & bit) != 0) {
                                if (v % 2 != 0) {
                                    singleImageDataBuf[desPtr + 44 + j / 8] |= (byte)((0XFF & 0X01) << (j % 8));
                                } else {
                                    singleImageDataBuf[desPtr + 1936 + j / 8] |= (byte)((0XFF & 0X01) << (j % 8));
                                }
                            }
                        }
                    }

                    continue;
                }

                for (int j = 0; j < range; j++) {
                    int v = INTERLEAVE_ORDER[j];

                    if (v != 309) {
                        int columnByte = tempXBuf[(v / 8) + (i * X_LANDSCAPE)];
                        int bit = (7 - (v % 8));
                        bit = 0X01 << bit;

                        if ((columnByte & bit) != 0) {
                            if (v % 2 != 0) {
                                singleImageDataBuf[desPtr + 1936 + (j / 8)] |= (byte)((0XFF & 0X01) << (j % 8));
                            } else {
                                singleImageDataBuf[desPtr + 44 + (j / 8)] |= (byte)((0XFF & 0X01) << (j % 8));
                            }
                        }
                    }
                }
            }
        }

        // Equals orgPixLnByte * 44, the whole buffer. Flipping every bit makes ink 0 in the
        // output, e.g. 0x05 becomes 0xFA, and positions marked 309 end up as 1.
        int imageSize = (range * orgPixLnByte / 8);

        for (int i = 0; i < imageSize; i++) {
            int b = singleImageDataBuf[i];
            b = 0Xffffffff ^ b;
            singleImageDataBuf[i] = (byte)b;
        }

        RasterBitmap image = new RasterBitmap();
        image.setWidth(range);
        image.setHeight(orgPixLnByte);
        image.setDataLength(range * orgPixLnByte / 8);
        image.setData(singleImageDataBuf);
        image.setBlackCount(singleBlackCount);

        return image;
    }

    /**
     * mirror the rows of an image data array.
     *
     * @param data   a byte array of image data stored in rows, with each row's data in consecutive order.
     *               each byte represents one pixel.
     * @param width  the width of the image in pixels.
     * @param height the height of the image in pixels.
     */
    static public void mirrorRows(byte[] data, int width, int height) {
        // loop through each row of the image data
        for (int i = 0; i < height; i++) {
            // loop through each pixel in the row
            for (int j = 0; j < width / 2; j++) {
                // swap the pixels on either side of the center of the row
                byte temp = data[i * width + j];
                // With odd width the middle pixel stays in place.
                data[i * width + j] = data[i * width + (width - j - 1)];
                data[i * width + (width - j - 1)] = temp;
            }
        }
    }

    /**
     * Serpentine error diffusion of a gray image into pixels of 0 or 255.
     *
     * @param in       Input bitmap image data. Each byte represents one pixel.
     * @param out      Output bitmap image data. Each byte represents one pixel.
     * @param srcWidth Width of input bitmap image in pixels.
     * @param srcHeight Height of input bitmap image in pixels.
     */
    static public void errorDiffuse(byte[] in, byte[] out, int srcWidth, int srcHeight) {
        boolean reverse = false;
        int pixelLocation;

        final int MAX_COLS = 4800;
        // Error carried down into the next row, one entry per column and never reset between rows.
        // A srcWidth above 4800 overruns it.
        int[] errBuf = new int[MAX_COLS];

        for (int row = 0; row < srcHeight; row++) {
            // Odd rows are scanned right to left, and error flows in the scan direction.
            reverse = (row & 1) == 1;
            int error = 0;
            int ip = 0;

            for (int col = 0; col < srcWidth; ) {
                int bit;
                int outByte = 0x00;

                // Up to 8 decisions are packed into outByte before they are written; the last
                // group of a row may be shorter.
                for (bit = 0; bit < 8 && col < srcWidth; bit++, col++) {
                    if (reverse) {
                        pixelLocation = (srcWidth - 1) - col;
                    } else {
                        pixelLocation = col;
                    }

                    int val = (in[pixelLocation + (row * srcWidth)] & 0xff);
                    val += error;
                    val += errBuf[pixelLocation];

                    // Exactly 128 stays blank. Half of what remains goes to the next pixel in scan
                    // order and the rest to the same column of the next row, e.g. 200 gives -55,
                    // then -27 forward and -28 down, because integer division truncates toward
                    // zero.
                    if (val > 128) {
                        if (reverse) {
                            outByte |= 1 << bit;
                        } else {
                            outByte |= 128 >> bit;
                        }

                        val -= 255;

                        error = val / 2;
                        errBuf[pixelLocation] = val - error; // clear error and spread it.
                    } else {
                        error = val / 2;
                        errBuf[pixelLocation] = val - error; // clear error and spread it.
                    }
                }

                // Unpacks in the same order the bits were packed, so ip follows col and each pixel
                // lands where it was read. Reversed rows pack LSB first and are written from the
                // right edge.
                for (int i = 0; i < bit; i++) {
                    if (reverse) {
                        out[row * srcWidth + ((srcWidth - 1) - ip)] = (byte) ((outByte & 1) != 0 ? 255 : 0);
                        ip++;
                        // Shift out the byte we just processed.
                        outByte >>= 1;
                    } else {
                        out[row * srcWidth + ip] = (byte) ((outByte & 0x80) != 0 ? 255 : 0);
                        ip++;
                        // Shift out the byte we just processed.
                        outByte <<= 1;
                    }
                }
            }
        }
    }

    /**
     * Nearest-neighbour resize; bpp must be a multiple of 8. The source index is the scaled
     * coordinate rounded half up. For 150 to 300 rows, output rows 1 and 2 both take row 1, and
     * row 299 rounds to 150, which is out of range, so it is written as 0.
     */
    static public byte[] scaleImage(byte[] data, int width, int height, int bpp, int newWidth, int newHeight) {
        int bytesPerPixel = bpp / 8;
        byte[] scaledData = new byte[newWidth * newHeight * bpp / 8];

        // compute scale factors
        float widthScale = (float) newWidth / width;
        float heightScale = (float) newHeight / height;

        // loop through each pixel in the output image
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // compute corresponding pixel in the input image
                int inputX = (int) ((float) x / widthScale + 0.5);
                int inputY = (int) ((float) y / heightScale + 0.5);

                // make sure we stay within the bounds of the input image
                if (inputY < height && inputX < width) {
                    // copy pixel data from the input image to the output image
                    for (int b = 0; b < bytesPerPixel; b++) {
                        scaledData[(x + y * newWidth) * bpp / 8 + b] = data[(inputX + inputY * width) * bpp / 8 + b];
                    }
                } else {
                    // if we're outside the input image, copy a blank pixel to the output image
                    for (int b = 0; b < bytesPerPixel; b++) {
                        scaledData[(x + y * newWidth) * bpp / 8 + b] = (byte) 0;
                    }
                }
            }
        }

        return scaledData;
    }

    /**
     * Swaps row i with row height - 1 - i and also reverses column order, which is a 180-degree
     * turn. With odd height the middle row is left unchanged.
     */
    static public void flipVertically(byte[] data, int width, int height) {
        // loop through the top half of the rows
        for (int i = 0; i < height / 2; i++) {
            // loop through each pixel in the row
            for (int j = 0; j < width; j++) {
                // swap the pixel with its counterpart mirrored through the image center
                byte temp = data[i * width + j];
                data[i * width + j] = data[(height - i - 1) * width + (width - j - 1)];
                data[(height - i - 1) * width + (width - j - 1)] = temp;
            }
        }
    }
}
