package com.cylalia.lib_core.common;

/**
 * Wire codes for sport types and the session controls. Codes 0x00 to 0x7F are consecutive and
 * equal the ordinal. PROCEED, however, has ordinal 128 and code 0xFD, so read the value with
 * getCode() and never with ordinal(). No constant holds a code from 0x80 to 0xFC.
 */
public enum SportType2 {

    // 0: Walking Training / 徒步训练
    WALKING(0x00),

    // 1: Running Training / 跑步训练
    RUN(0x01),

    // 2: Cycling Training / 自行车训练
    CYCLING(0x02),

    // 3: Jump Rope Training / 跳绳训练
    SKIPPING(0x03),

    // 4: Badminton Training / 羽毛球训练
    BADMINTON(0x04),

    // 5: Basketball Training / 篮球训练
    BASKETBALL(0x05),

    // 6: Football Training / 足球训练
    FOOTBALL(0x06),

    // 7: Swimming Training / 游泳训练
    SWIMMING(0x07),

    // 8: Outdoor Hiking / 户外爬山
    HIKING(0x08),

    // 9: Tennis Training / 网球训练
    TENNIS(0x09),

    // 10: Rugby / 橄榄球
    RUGBY(0x0A),

    // 11: Golf Swing / 高尔夫击球
    GOLF(0x0B),

    // 12: Yoga Training / 瑜伽练习
    YOGA(0x0C),

    // 13: Free Mode Training / 自由模式训练
    WORKOUT(0x0D),

    // 14: Dance / 舞蹈
    DANCE(0x0E),

    // 15: Baseball / 棒球
    BASEBALL(0x0F),

    // 16: Elliptical Machine Training / 椭圆机训练
    ELLIPTICAL(0x10),

    // 17: Spin Bike / 动感单车
    INDOORCYCLING(0x11),

    // 18: Free Mode Training / 自由模式训练
    TRAINING(0x12),

    // 19: Rowing Machine Training / 划船机训练
    ROWINGMACHINE(0x13),

    // 20: Trail Running / 越野跑
    TRAILRUN(0x14),

    // 21: Skis / 滑雪板
    SKI(0x15),

    // 22: Bowling / 保龄球
    BOWLING(0x16),

    // 23: Dumbbells / 哑铃
    DUMBBELLS(0x17),

    // 24: Sit Up / 仰卧起坐
    SIT_UPS(0x18),

    // 25: Outdoor Walking/Hiking / 户外步行/爬山
    ONFOOT(0x19),

    // 26: Indoor Walking Training / 室内步行训练
    INDOORWALK(0x1A),

    // 27: Indoor Run Training / 室内跑步训练
    INDOORRUN(0x1B),

    // 28: Cricket / 板球
    CRICKET(0x1C),

    // 29: Kabaddi / 卡巴迪
    KABADDI(0x1D),

    // 30: Walking / 步行
    GPS_WALKING(0x1E),

    // 31: Run Training / 跑步训练
    GPS_RUN(0x1F),

    // 32: Cycling Training / 自行车训练
    GPS_CYCLING(0x20),

    // 33: Trail Running / 越野跑
    GPS_TRAILRUN(0x21),

    // 34: Walking / 步行
    GPS_ONFOOT(0x22),

    // 35: Sailing / 帆船
    SAILING(0x23),

    // 36: Water Polo / 水球
    WATER_POLO(0x24),

    // 37: Other Water Sports / 其他水上运动
    OTHER_WATER_SPORTS(0x25),

    // 38: Paddle Boarding / 站立式桨板
    PADDLE_BOARDING(0x26),

    // 39: Waterskiing / 水上滑雪
    WATER_SKIING(0x27),

    // 40: Kayaking / 皮划艇
    KAYAKING(0x28),

    // 41: Rafting / 激流皮筏艇
    RAFTING(0x29),

    // 42: Rowing / 划船
    ROWING( 0x2A),

    // 43: Powerboating / 摩托艇
    POWERBOATING(0x2B),

    // 44: Finswimming / 脚蹼游泳
    FINSWIMMING(0x2C),

    // 45: Diving / 潜水
    DIVING(0x2D),

    // 46: Artistic Swimming / 花样游泳
    ARTISTIC_SWIMMING(0x2E),

    // 47: Snorkeling / 浮潜
    SNORKELING(0x2F),

    // 48: Kitesurfing / 风筝冲浪
    KITESURFING(0x30),

    // 49: Open Water Swimming / 开放水域游泳
    OPEN_WATER_SWIM(0x31),

    // 50: Rock Climbing / 攀岩
    ROCK_CLIMBING(0x32),

    // 51: Skateboarding / 滑板
    SKATEBOARDING(0x33),

    // 52: Roller Skating / 溜冰
    ROLLER_SKATING(0x34),

    // 53: Parkour / 跑酷
    PARKOUR(0x35),

    // 54: Driving an ATV / 驾驶沙滩车
    ATV(0x36),

    // 55: Paragliding / 滑翔伞
    PARAGLIDING(0x37),

    // 56: Triathlon / 铁三
    TRIATHLON(0x38),

    // 57: Stair Climber / 爬梯机
    STAIR_CLIMBER(0x39),

    // 58: Stair Climbing / 爬楼梯
    STAIR_CLIMBING(0x3A),

    // 59: Stepper / 踏步机
    STEPPER(0x3B),

    // 60: Core Training / 核心训练
    CORE_TRAINING(0x3C),

    // 61: Flexibility Training / 柔韧训练
    FLEXIBILITY(0x3D),

    // 62: Pilates / 普拉提
    PILATES(0x3E),

    // 63: Gymnastics / 体操
    GYMNASTICS(0x3F),

    // 64: Stretching / 拉伸
    STRETCHING(0x40),

    // 65: Strength Training / 力量训练
    STRENGTH(0x41),

    // 66: Cross Training / 交叉训练
    CROSS_TRAINING(0x42),

    // 67: Aerobics / 有氧运动
    AEROBICS(0x43),

    // 68: Physical Training / 体能训练
    PHYSICAL_TRAINING(0x44),

    // 69: Wall Ball / 墙球
    WALL_BALL(0x45),

    // 70: Barbell / 杠铃
    BARBELL(0x46),

    // 71: Deadlift / 硬拉
    DEADLIFT(0x47),

    // 72: Upper Body / 上半身
    UPPERBODY(0x48),

    // 73: Functional Training / 功能性训练
    FUNCTIONAL_TRAINING(0x49),

    // 74: Burpee / 波比跳
    BURPEE(0x4A),

    // 75: Back / 背部
    BACK(0x4B),

    // 76: Lower Body / 下半身
    LOWER_BODY(0x4C),

    // 77: Abs / 腹部
    ABS(0x4D),

    // 78: HIIT / 高强度间歇训练
    HIIT(0x4E),

    // 79: Weightlifting / 举重
    WEIGHTLIFTING(0x4F),

    // 80: Square Dancing / 广场舞
    SQUARE_DANCING(0x50),

    // 81: Belly Dance / 肚皮舞
    BELLY_DANCE(0x51),

    // 82: Ballet / 芭蕾舞
    BALLET(0x52),

    // 83: Zumba / 尊巴
    ZUMBA(0x53),

    // 84: Latin Dance / 拉丁舞
    LATIN_DANCE(0x54),

    // 85: Street Dance / 街舞
    STREET_DANCE(0x55),

    // 86: Folk Dance / 民族舞
    FOLK_DANCE(0x56),

    // 87: Jazz Dance / 爵士舞
    JAZZ_DANCE(0x57),

    // 88: Boxing / 拳击
    BOXING(0x58),

    // 89: Wrestling / 摔跤
    WRESTLING( 0x59),

    // 90: Martial Arts / 武术
    MARTIAL_ARTS(0x5A),

    // 91: Tai Chi / 太极拳
    TAI_CHI(0x5B),

    // 92: Muay Thai / 泰拳
    MUAY_THAI(0x5C),

    // 93: Judo / 柔道
    JUDO(0x5D),

    // 94: Taekwondo / 跆拳道
    TAEKWONDO(0x5E),

    // 95: Karate / 空手道
    KARATE(0x5F),

    // 96: Kickboxing / 踢拳
    KICKBOXING( 0x60),

    // 97: Fencing / 击剑
    FENCING(0x61),

    // 98: Kendo / 剑道
    KENDO(0x62),

    // 99: Volleyball / 排球
    VOLLEYBALL( 0x63),

    // 100: Softball / 垒球
    SOFTBALL(0x64),

    // 101: Hockey / 曲棍球
    HOCKEY(0x65),

    // 102: Table Tennis / 乒乓球
    TABLE_TENNIS(0x66),

    // 103: Handball / 手球
    HANDBALL(0x67),

    // 104: Squash / 壁球
    SQUASH(0x68),

    // 105: Billiards / 台球
    BILLIARDS(0x69),

    // 106: Shuttlecock / 毽球
    SHUTTLECOCK(0x6A),

    // 107: Beach Soccer / 沙滩足球
    BEACH_SOCCER(0x6B),

    // 108: Beach Volleyball / 沙滩排球
    BEACH_VOLLEYBALL(0x6C),

    // 109: Sepak Takraw / 藤球
    SEPAK_TAKRAW(0x6D),

    // 110: Ice Skating / 溜冰
    ICE_SKATING(0x6E),

    // 111: Curling / 冰壶
    CURLING(0x6F),

    // 112: Other Winter Sports / 其他冬季运动
    OTHER_WINTER_SPORTS(0x70),

    // 113: Snowmobile / 雪地摩托
    SNOWMOBILE(0x71),

    // 114: Ice Hockey / 冰球
    ICE_HOCKEY(0x72),

    // 115: Bobsleigh / 雪车
    BOBSLEIGH(0x73),

    // 116: Sledding / 雪橇
    SLEDDING(0x74),

    // 117: Archery / 射箭
    ARCHERY(0x75),

    // 118: Darts / 飞镖
    DARTS(0x76),

    // 119: Tug Of War / 拔河
    TUG_OF_WAR(0x77),

    // 120: Hula Hoop / 呼啦圈
    HULA_HOOP(0x78),

    // 121: Kite Flying / 放风筝
    KITE_FLYING(0x79),

    // 122: House Riding / 乘车
    HOUSE_RIDING(0x7A),

    // 123: Frisbee / 飞盘
    FRISBEE(0x7B),

    // 124: Fishing / 钓鱼
    FISHING(0x7C),

    // 125: Equestrian Sports / 马术
    EQUESTRIAN_SPORTS(0x7D),

    // 126: Athletics / 田径
    ATHLETICS(0x7E),

    // 127: Auto Racing / 汽车赛车
    AUTO_RACING(0x7F),

    // Special Commands
    // 253: Proceed / 继续
    PROCEED( 0xFD),

    // 254: Pause / 暂停
    PAUSE(0xFE),

    // 255: End / 结束
    END(0xFF);

    /**
     * Kept as an int so that 0xFD to 0xFF stay positive. A signed Java byte would hold 0xFF as -1.
     */
    private final int code;

    // 构造函数
    SportType2(int code) {
        this.code = code;
    }

    // 获取代码
    public int getCode() {
        // Callers that decode a received byte should mask it first, as in (b & 0xFF). Otherwise
        // END arrives as -1 and matches no constant.
        return code;
    }

    // 根据代码查找对应的 SportTypeLegacy 枚举值
    // 未知代码时 sportType 为 null，返回 WALK_TRAINING，与 default 分支相同
    public static SportTypeLegacy fromCode(int code) {
        // This is a linear scan over values(), which returns a fresh copy of the array on each
        // call. The first matching constant wins, so codes must stay unique or a later duplicate
        // can never be reached here.
        SportType2 sportType = null;
        for (SportType2 type : values()) {
            if (type.getCode() == code) {
                sportType = type;
                break;
            }
        }
        // Every matched constant reaches a return, through its own case or through the default, so
        // a found code never yields null.
        if (sportType == null) {
            return SportTypeLegacy.WALK_TRAINING;
        }
        switch (sportType) {
            // The mapping is many-to-one and cannot be inverted. RUN and GPS_RUN both give
            // RUN_TRAINING, and HIKING, ONFOOT and GPS_ONFOOT all give OUTDOOR_HIKING.
            case WALKING:
                return SportTypeLegacy.WALK_TRAINING;
            case RUN:
                return SportTypeLegacy.RUN_TRAINING;
            case CYCLING:
                return SportTypeLegacy.CYCLING_TRAINING;
            case SKIPPING:

                return SportTypeLegacy.JUMP_ROPE_TRAINING;
            case BADMINTON:
                return SportTypeLegacy.BADMINTON_TRAINING;
            case BASKETBALL:
                return SportTypeLegacy.BASKETBALL_TRAINING;
            case FOOTBALL:
                return SportTypeLegacy.FOOTBALL_TRAINING;
            case SWIMMING:
                return SportTypeLegacy.SWIMMING_TRAINING;
            case HIKING:
                return SportTypeLegacy.OUTDOOR_HIKING;
            case TENNIS:
                return SportTypeLegacy.TENNIS_TRAINING;
            case RUGBY:
                return SportTypeLegacy.FOOTBALL_3;
            case GOLF:
                return SportTypeLegacy.GOLF_SWING;
            case YOGA:
                return SportTypeLegacy.YOGA_TRAINING;
            // WORKOUT and TRAINING both give FREE_TRAINING, so the result cannot tell them apart.
            case WORKOUT:
                return SportTypeLegacy.FREE_TRAINING;
            case DANCE:
                return SportTypeLegacy.DANCE;
            case BASEBALL:
                return SportTypeLegacy.BASEBALL_2;
            case ELLIPTICAL:
                return SportTypeLegacy.ELLIPTICAL_MACHINE_TRAINING;
            case INDOORCYCLING:
                return SportTypeLegacy.INDOOR_RIDING_TRAINING;
            case TRAINING:
                return SportTypeLegacy.FREE_TRAINING;
            case ROWINGMACHINE:
                return SportTypeLegacy.ROWING_MACHINE;
            case TRAILRUN:
                return SportTypeLegacy.TRAIL_RUNNING;
            case SKI:
                return SportTypeLegacy.SKIS;
            case BOWLING:
                return SportTypeLegacy.BOWLING;
            // DUMBBELLS shares WEIGHTLIFTING with the WEIGHTLIFTING constant.
            case DUMBBELLS:
                return SportTypeLegacy.WEIGHTLIFTING;
            case SIT_UPS:
                return SportTypeLegacy.SIT_UP;
            case ONFOOT:
                return SportTypeLegacy.OUTDOOR_HIKING;
            case INDOORWALK:
                return SportTypeLegacy.INDOOR_WALKING_TRAINING;
            case INDOORRUN:
                return SportTypeLegacy.RUN_INSIDE_TRAINING;
            case CRICKET:
                return SportTypeLegacy.CRICKET;
            case GPS_WALKING:
                return SportTypeLegacy.WALKING;
            case GPS_RUN:
                return SportTypeLegacy.RUN_TRAINING;
            case GPS_CYCLING:
                return SportTypeLegacy.CYCLING_TRAINING;
            case GPS_TRAILRUN:
                return SportTypeLegacy.TRAIL_RUNNING;
            case GPS_ONFOOT:
                return SportTypeLegacy.OUTDOOR_HIKING;
            case SAILING:
                return SportTypeLegacy.SAILING;
            case WATER_POLO:
                return SportTypeLegacy.WATER_POLO;
            // There is no return between these two labels, so OTHER_WATER_SPORTS falls through and
            // shares WATERSKIING. Inserting a return or another label here changes its result.
            case OTHER_WATER_SPORTS:
            case WATER_SKIING:
                return SportTypeLegacy.WATERSKIING;
            case PADDLE_BOARDING:
                return SportTypeLegacy.PADDLE_BOARD;
            case KAYAKING:
                return SportTypeLegacy.KAYAK;
            case RAFTING:
                return SportTypeLegacy.DRIFTING;
            case ROWING:
                return SportTypeLegacy.ROWING;
            case POWERBOATING:
                return SportTypeLegacy.OUTDOOR_BOATING;
            case FINSWIMMING:
                return SportTypeLegacy.FIN_SWIMMING;
            case ARTISTIC_SWIMMING:
                return SportTypeLegacy.SYNCHRONIZED_SWIMMING;
            case SNORKELING:
                return SportTypeLegacy.SNORKELING;
            case KITESURFING:
                return SportTypeLegacy.KITESURFING;
            case OPEN_WATER_SWIM:
                return SportTypeLegacy.OPEN_WATER_SWIMMING;
            case ROCK_CLIMBING:
                return SportTypeLegacy.ROCK_CLIMBING;
            case SKATEBOARDING:
                return SportTypeLegacy.SKATEBOARD;
            case ROLLER_SKATING:
                return SportTypeLegacy.SKATING_TRAINING;
            case PARKOUR:
                return SportTypeLegacy.PARKOUR;
            case ATV:
                return SportTypeLegacy.ATV;
            case TRIATHLON:
                return SportTypeLegacy.TRIATHLON;
            case STAIR_CLIMBER:
                return SportTypeLegacy.STAIR_CLIMBER;
            case STAIR_CLIMBING:
                return SportTypeLegacy.CLIMBING_TRAINING;
            case STEPPER:
                return SportTypeLegacy.STEPPER;
            case CORE_TRAINING:
                return SportTypeLegacy.CORE_TRAINING;
            case FLEXIBILITY:
                return SportTypeLegacy.FLEXIBILITY_TRAINING;
            case PILATES:
                return SportTypeLegacy.PILATES;
            case GYMNASTICS:
                return SportTypeLegacy.GYMNASTICS;
            // STRETCHING falls through and shares STRENGTH_TRAINING with STRENGTH.
            case STRETCHING:
            case STRENGTH:
                return SportTypeLegacy.STRENGTH_TRAINING;
            case CROSS_TRAINING:
                return SportTypeLegacy.CROSS_TRAINING;
            case AEROBICS:
                return SportTypeLegacy.AEROBICS;
            case WALL_BALL:
                return SportTypeLegacy.WALL_BALL;
            case WEIGHTLIFTING:
                return SportTypeLegacy.WEIGHTLIFTING;
            case SQUARE_DANCING:
                return SportTypeLegacy.SQUARE_DANCE;
            case BELLY_DANCE:
                return SportTypeLegacy.BELLY_DANCE;
            case BALLET:
                return SportTypeLegacy.BALLET;
            case ZUMBA:
                return SportTypeLegacy.ZUMBA;
            case LATIN_DANCE:
                return SportTypeLegacy.LATIN;
            case STREET_DANCE:
                return SportTypeLegacy.HIP_HOP;
            case FOLK_DANCE:
                return SportTypeLegacy.FOLK_DANCE;
            case JAZZ_DANCE:
                return SportTypeLegacy.JAZZ;
            case BOXING:
                return SportTypeLegacy.BOXING;
            case WRESTLING:
                return SportTypeLegacy.WRESTLING;
            case MARTIAL_ARTS:
                return SportTypeLegacy.MARTIAL_ARTS;
            case TAI_CHI:
                return SportTypeLegacy.TAI_CHI;
            case MUAY_THAI:
                return SportTypeLegacy.MUAY_THAI;
            case JUDO:
                return SportTypeLegacy.JUDO;
            case TAEKWONDO:
                return SportTypeLegacy.TAEKWONDO;
            case KARATE:
                return SportTypeLegacy.KARATE;
            case KICKBOXING:
                return SportTypeLegacy.KICKBOXING;
            case FENCING:
                return SportTypeLegacy.FENCING;
            case VOLLEYBALL:
                return SportTypeLegacy.VOLLEYBALL;
            case SOFTBALL:
                return SportTypeLegacy.SOFTBALL;
            case HOCKEY:
                return SportTypeLegacy.HOCKEY;
            case TABLE_TENNIS:
                return SportTypeLegacy.PINGPONG_TRAINING;
            case HANDBALL:
                return SportTypeLegacy.HANDBALL;
            case SQUASH:
                return SportTypeLegacy.SQUASH;
            case BILLIARDS:
                return SportTypeLegacy.BILLIARDS;
            case SHUTTLECOCK:
                return SportTypeLegacy.SHUTTLECOCK;
            case BEACH_SOCCER:
                return SportTypeLegacy.BEACH_FOOTBALL;
            case BEACH_VOLLEYBALL:
                return SportTypeLegacy.BEACH_VOLLEYBALL;
            case SEPAK_TAKRAW:
                return SportTypeLegacy.TAKRAW;
            // ICE_SKATING and ROLLER_SKATING both give SKATING_TRAINING.
            case ICE_SKATING:
                return SportTypeLegacy.SKATING_TRAINING;
            case CURLING:
                return SportTypeLegacy.CURLING;
            case SNOWMOBILE:
                return SportTypeLegacy.SNOWMOBILE;
            // ICE_HOCKEY and HOCKEY both give HOCKEY.
            case ICE_HOCKEY:
                return SportTypeLegacy.HOCKEY;
            // BOBSLEIGH falls through, so both sled constants give SLED.
            case BOBSLEIGH:
            case SLEDDING:
                return SportTypeLegacy.SLED;
            case ARCHERY:
                return SportTypeLegacy.ARCHERY;
            case DARTS:
                return SportTypeLegacy.DARTS;
            case TUG_OF_WAR:
                return SportTypeLegacy.TUG_OF_WAR;
            case HULA_HOOP:
                return SportTypeLegacy.HULAHOOP;
            case KITE_FLYING:
                return SportTypeLegacy.FLY_A_KITE;
            case HOUSE_RIDING:
                return SportTypeLegacy.INDOOR_CYCLING;
            case FRISBEE:
                return SportTypeLegacy.FRISBEE;
            case FISHING:
                return SportTypeLegacy.FISHING;
            case EQUESTRIAN_SPORTS:
                return SportTypeLegacy.EQUESTRIAN_SPORTS;
            // Found constants that have no case come back as WALK_TRAINING. These are KABADDI,
            // DIVING, PARAGLIDING, PHYSICAL_TRAINING, BARBELL, DEADLIFT, UPPERBODY,
            // FUNCTIONAL_TRAINING, BURPEE, BACK, LOWER_BODY, ABS, HIIT, KENDO,
            // OTHER_WINTER_SPORTS, ATHLETICS and AUTO_RACING, as well as the controls PROCEED,
            // PAUSE and END. A caller that must tell a pause or an end from a walk has to check
            // the code before calling. A constant added later without its own case also lands
            // here.
            default:
                return SportTypeLegacy.WALK_TRAINING;
        }
    }
}
