/**
 * Level specification class. setSelection MUST be called to indicate
 * the current level; getPattern returns the level data as a byte array.
 * A 0 ends a series of bytes
 */
public final class LevelPatterns
{
    /**
     * Variant within the current world; getPattern only recognises 1 to 3, and any other value
     * makes it return null.
     */
    private byte variant;
    /**
     * Current world; getPattern only recognises 1 to 4.
     */
    private byte world;

    public LevelPatterns()
    {
        // Defaults to world 1, variant 1, so getPattern returns that level's array even if
        // setSelection is never called.
        variant = 1;
        world = 1;
    }

  
    /**
     * Returns a byte array with the level data.
     * @return byte array with level data, or null for an unknown selection
     */
    public final byte[] getPattern()
    {
        // Stays null when no case below matches, which is how an out-of-range world or variant
        // reaches the caller.
        byte[] patterns = null;

        // Two-level lookup: world picks the outer case, variant the inner one. Each match builds a
        // new 16-byte array of 15 values followed by the terminating 0, so a caller may modify the
        // result without affecting later calls. Example: world 3, variant 2 gives 6, 1, 2, 6, ...
        // ending in 0.
        switch (world)
        {
            case 1:

                switch (variant)
                {
                    case 1:
                        patterns = new byte[]
                        {
                            3, 1, 1, 3, 1, 2, 2, 1, 1, 2, 2, 1, 3, 1, 1, 0
                        };
                        break;
                    case 2:
                        patterns = new byte[]
                        {
                            3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 0
                        };
                        break;
                    case 3:
                        patterns = new byte[]
                        {
                            2, 1, 2, 3, 1, 1, 2, 3, 1, 2, 2, 3, 3, 2, 3, 0
                        };
                        break;
                    default:
                        break;
                }

                break;
            case 2:

                // Variants 2 and 3 of this world hold the same data as variants 2 and 3 of world
                // 1.
                switch (variant)
                {
                    case 1:
                        patterns = new byte[]
                        {
                            1, 2, 3, 2, 1, 2, 1, 1, 1, 2, 3, 1, 1, 2, 1, 0
                        };
                        break;
                    case 2:
                        patterns = new byte[]
                        {
                            3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 0
                        };
                        break;
                    case 3:
                        patterns = new byte[]
                        {
                            2, 1, 2, 3, 1, 1, 2, 3, 1, 2, 2, 3, 3, 2, 3, 0
                        };
                        break;
                    default:
                        break;
                }

                break;
            case 3:

                switch (variant)
                {
                    case 1:
                        patterns = new byte[]
                        {
                            4, 5, 6, 4, 4, 5, 6, 4, 4, 5, 6, 4, 4, 5, 6, 0
                        };
                        break;
                    case 2:
                        patterns = new byte[]
                        {
                            6, 1, 2, 6, 1, 6, 6, 1, 2, 6, 6, 2, 6, 1, 2, 0
                        };
                        break;
                    case 3:
                        // Same sequence as world 4, variant 3.
                        patterns = new byte[]
                        {
                            3, 4, 5, 6, 2, 3, 4, 5, 3, 4, 5, 6, 4, 5, 6, 0
                        };
                        break;
                    default:
                        break;
                }

                break;
            case 4:

                switch (variant)
                {
                    case 1:
                        // World 4 uses values up to 8, the widest range here; worlds 1 and 2 stay
                        // within 1 to 3, and world 3 within 1 to 6.
                        patterns = new byte[]
                        {
                            1, 2, 3, 1, 2, 5, 6, 2, 3, 7, 8, 3, 1, 2, 3, 0
                        };
                        break;
                    case 2:
                        patterns = new byte[]
                        {
                            1, 5, 6, 1, 2, 7, 8, 2, 3, 5, 6, 3, 4, 7, 8, 0
                        };
                        break;
                    case 3:
                        patterns = new byte[]
                        {
                            3, 4, 5, 6, 2, 3, 4, 5, 3, 4, 5, 6, 4, 5, 6, 0
                        };
                        break;
                    default:
                        break;
                }

                // The outer switch has no default, so a world outside 1 to 4 skips every case and
                // patterns stays null.
                break;
        }

        return patterns;
    }

    /**
     * Sets the level (variant and world).
     * @param variante variant within the world
     * @param mundo world
     */
    public final void setSelection(byte variante, byte mundo)
    {
        // Values are stored without any range check; an unknown pair only shows up later as a null
        // from getPattern. The parameter order is variant first, then world.
        variant = variante;
        world = mundo;
    }
}
