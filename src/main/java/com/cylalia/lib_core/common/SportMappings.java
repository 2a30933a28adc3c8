package com.cylalia.lib_core.common;

// 运动映射工具类：运动项目与大类、图标的映射关系
public abstract class SportMappings {

    // 运动项目所属的大类编号，未列出的项目归为 12
    public static int getSportCategory(int sportId) {
        // Every id not listed falls to category 12. This includes ids 237 to 275 and 999, which
        // getSportImage may still give a specific icon. Categories used here run from 1 to 13. Ids
        // 30 to 39 have no SportType constant, so SportType.fromCode turns them into sportOther,
        // yet this switch still gives several of them a category: 30 to 1, 33 to 36 to 9, 38 and
        // 39 to 11.
        switch (sportId) {
            case 1://walk
            case 2://run
            case 5://cross run
            case 6://half horse training
            case 7://marathon training
            case 30:
            case 43://outdoorrunning
            case 44://walking
            case 47://trailrun
            case 48://walk
            case 49://playgroundrunning
            case 59://hike
            case 60://orienteering
            case 176:// snowshoeing
            case 203:// outdoorwalking
            case 220://running
            case 223://track and field
                // Category 1 holds both outdoor walking and outdoor running ids. getSportImage
                // splits the same ids between walking_image and jogging_image, and isWalkingSport
                // picks out the walking ones.
                return 1;
            case 3:// run indoors running machine
            case 21:// indoor walking
            case 46:// indoor walking
                // Indoor running and indoor walking form category 2 on their own, while
                // getSportImage gives all three of these ids fitness_image.
                return 2;
            case 4://climb mountain运动
            case 58:// mountaineering
                // Category 4 covers only ids 4 and 58, which also share mountaineering_image.
                return 4;
            case 8://jump rope
            case 13://fitness
            case 14://yoga
            case 22://free training
            case 23://elliptical machine
            case 24://floor activities
            case 25://weightlifting
            case 29://opening and closing jump
            case 33:
            case 34:
            case 35:
            case 36:
            case 45://treadmill
            case 69://elliptical machine
            case 70://rowing machine
            case 72://stepper
            case 74://indoor fitness
            case 75://mixed aerobics
            case 76://cross training
            case 77://aerobics
            case 78://group gymnastics
            case 79://kick boxing
            case 80://strength training
            case 81://step training
            case 82://core training
            case 83://flexibility training
            case 84://free training
            case 85://high intensity interval training
            case 86://yoga
            case 87://pilates
            case 88://gymnastics
            case 89://horizontal bar
            case 90://parallel bar
            case 91://battle ropes
            case 92://stretch
            case 93://square dance
            case 94://ballroom dance
            case 95://bellydance
            case 96://ballet
            case 97://hip hop
            case 98://zumba
            case 99://latin dance
            case 100://jazz
            case 101://hip hop dance
            case 102://pole dance
            case 103://break dance
            case 104://folk dance
            case 105://dance
            case 106://modern dance
            case 107://disco music
            case 108://tap dance
            case 109://boxing
            case 110://wrestling
            case 113://muay thai
            case 114://judo
            case 115://跆拳道
            case 116://karate
            case 117://free sparring
            case 187:// somatosensory sports
            case 194:// compound movement
            case 195:// jump rope
            case 196:// archery
            case 200:// fitness
            case 204:// push up
            case 205:// sit up
            case 206:// free movement
            case 210:// course
            case 211:// aerobics
            case 212:// fitness
            case 213:// group training
            case 224://  physical training
            case 232:// longJUmp
            case 233:// highJump
            case 234:// shooting
            case 235:// freeSparring
            case 236:// dumbbell
                // Category 9 also takes jump rope 8, which has its own jump_rope_image, and the
                // dance ids 35 and 93 to 108, which use dance_image instead of fitness_image.
                return 9;
            case 9://badminton
            case 10://basketball
            case 15://tennis
            case 16://table tennis
            case 17://football
            case 26://baseball
            case 27://rugby
            case 28://hockey
            case 37:
            case 121://football
            case 122://beach soccer
            case 123://basketball
            case 124://Volleyball
            case 125://beach volleyball
            case 126://Baseball
            case 127://softball
            case 128://football
            case 129://Hockey
            case 130://table tennis
            case 131://badminton
            case 132://tennis
            case 134://squash
            case 135://door kick
            case 136://cricket
            case 137://handball
            case 138://bowling
            case 139://polo
            case 140://wall ball
            case 141://billiards
            case 142://takraw
            case 143://dodgeball
            case 144://water polo
            case 145://puck
            case 146://shuttlecock
            case 147://indoor soccer
            case 148://sandbag
            case 149://bocce
            case 150://jaiball
            case 151://floorball
            case 185://shuffleboard
            case 186://table soccer
            case 231://shot put
                // Category 10 matches the ball_image group for ids up to 231. The ball ids from
                // 245 up are not listed here, so they land in 12.
                return 10;
            case 11:// cycling
            case 20:// indoor riding
            case 31:
            case 50://outdoorcycling
            case 51://indoorcycling
            case 52://mountain bike
            case 53://bmx
            case 67:// atv All Terrain Vehicle
            case 68:// motocross
            case 73:// spinning bike
            case 173:// snowmobile
            case 174:// sled
            case 175:// snowmobiling
            case 199:// drive
            case 202:// mountainbiking
            case 221://cycling
                // Category 3 includes the motorised and snow vehicles 67, 68, 173 to 175 and drive
                // 199, the same ids that getSportImage sends to ride_image.
                return 3;
            case 12:// skating
            case 38:
            case 39:
            case 152:// outdoor boating
            case 153:// sailing
            case 154:// kayak
            case 155:// rowing
            case 156:// dragonboat
            case 157:// surf
            case 158:// kitesurfing
            case 159:// paddleboard
            case 160:// indoor surfing
            case 161:// drift
            case 162:// waterskiing
            case 170:// outdoor skating
            case 171:// indoor skating
            case 172:// curling
            case 230:// figure skating 花样滑冰
                // Category 11 mixes skating ids (12, 170, 171, 230, which use skating_image) with
                // water ids and curling 172, which use on_the_water_image.
                return 11;
            case 18:// swimming
            case 32:
            case 54:// swimming pool
            case 55:// open water swimming
            case 56:// butterfly
            case 57:// synchronized swimming
            case 208:// fin swimming
            case 222:
                // Training-plan swimming 222 shares category 6 with the other swim ids, just as
                // 220 goes to 1 and 221 to 3.
                return 6;
            case 61:// rock climbing
                // Rock climbing is the only id in category 8.
                return 8;
            case 66:// parkour
            case 226://horseRiding
            case 227://gliding
            case 228://parachuting
                // Category 13 ids all get other_sports_image from getSportImage.
                return 13;
            case 164:// skis
            case 165:// snowboard
            case 166:
            case 167:
            case 168:
            case 169:
                // Ids 166 to 169 are the alpine, cross-country, directional ski and biathlon
                // entries of SportType.
                return 7;
            case 193://triathlon
            case 215://triathlonSwimming
            case 216://triathlonFirstTransition
            case 217://triathlonCycling
            case 218://triathlonSecondTransition
            case 219://triathlonRunning
                // The triathlon event and its five segment ids share category 5, so a single leg
                // reports the same category as the whole event.
                return 5;

            default:
                return 12;
        }
    }

    // 运动项目对应的图标资源
    public static int getSportImage(int sportId) {
        // The default returns other_sports_image, so ids such as 19, 61 and 66 that are listed
        // with other_sports_image give the same result as any unlisted id. Ids 237 to 242 are not
        // listed and fall to the default.
        switch (sportId) {
            case 1:// walk
            case 44:// walking
            case 48:// walk
            case 59:// hike
            case 176:// snowshoeing
            case 203:// outdoorWalking
                return res.DrawableRes.walking_image;
            case 2:// run
            case 5:// cross run
            case 6:// half horse training
            case 7:// marathon training
            case 30:
            case 43:// outdoor run
            case 47:// trail run
            case 49:// playground run
            case 60:// orienteering
            case 220:// running
            case 223:// track and field
                return res.DrawableRes.jogging_image;
            case 3:// indoor run
            case 21:// indoor walking
            case 46:// indoor walking
                // Indoor running and walking get the generic fitness icon rather than a walking or
                // running one, as does 262 further down.
                return res.DrawableRes.fitness_image;
            case 4://Climbing a mountain
            case 58:// mountaineering
                return res.DrawableRes.mountaineering_image;
            case 8:// jump rope
                // Only id 8 has jump_rope_image; the other jump rope id 195 is in the
                // fitness_image group.
                return res.DrawableRes.jump_rope_image;
            case 9:// badminton
            case 10:// basketball
            case 15:// tennis
            case 16:// table tennis
            case 17:// football
            case 26:// baseball
            case 27:// rugby
            case 28:// hockey
            case 37:
            case 121:// football
            case 122:// beach soccer
            case 123:// basketball
            case 124:// volleyball
            case 125:// beach volleyball
            case 126:// baseball
            case 127:// softball
            case 128:// football
            case 129:// hockey
            case 130:// pingpong-ball
            case 131:// badminton
            case 132:// tennis
            case 134:// squash
            case 135:// door kick
            case 136:// cricket
            case 137:// handball
            case 138:// bowling
            case 139:// polo
            case 140:// waSnowmobilingllball
            case 141:// Billiards
            case 142:// takraw
            case 143:// dodgeball
            case 144:// water polo
            case 145:// puck
            case 146:// shuttlecock
            case 147:// indoor soccer
            case 148:// sandbag
            case 149:// bocce 掷滚球
            case 150:// jaiball
            case 151:// floor ball
            case 185:// shuffleboard
            case 186:// table soccer
            case 231:// shot put
            case 245:// 匹克球
            case 246:// 户外足球
            case 251:// 壁球
            case 252:// 长曲棍球
            case 253:// 澳式足球
            case 254:// 美式足球
            case 255:// 高尔夫
            case 263:// 户外曲棍球
            case 264:// 室内曲棍球
                // Every id from 245 up in this group is absent from getSportCategory, so it gets
                // the ball icon while its category is 12.
                return res.DrawableRes.ball_image;
            case 11:// cycling
            case 20:// indoor riding
            case 31:
            case 50:// outdoorcycling
            case 51:// indoorcycling
            case 52:// mountain bike
            case 53:// bmx
            case 67:// atv All Terrain Vehicle
            case 68:// motocross
            case 73:// spinning bike
            case 173:// snowmobile
            case 174:// sled
            case 175:// snowmobiling
            case 199:// drive
            case 202:// mountainbiking
            case 221://cycling
                return res.DrawableRes.ride_image;
            case 12:// skating
            case 170:// outdoor skating
            case 171:// indoor skating
            case 230://figureSkating
                return res.DrawableRes.skating_image;
            case 13:// fitness
            case 14:// yoga
            case 22:// free training
            case 23:// elliptical machine
            case 24:// floor activities
            case 25:// weightlifting
            case 29:// opening and closing jump
            case 33:
            case 34:
            case 36:
            case 45://treadmill
            case 69:// elliptical machine
            case 70:// rowing machine
            case 72:// stepper
            case 74:// indoor fitness
            case 75:// mixed aerobics
            case 76:// cross training
            case 77:// aerobics
            case 78:// group gymnastics
            case 79:// kick boxing
            case 80:// strength training
            case 81:// step training
            case 82:// core training
            case 83:// flexibility training
            case 84:// free training
            case 85:// high intensity interval training
            case 86:// yoga
            case 87:// pilates
            case 88:// gymnastics
            case 89:// horizontal bar
            case 90:// parallel bar
            case 91:// battle ropes
            case 92:// stretch
            case 109:// boxing
            case 110:// wrestling
            case 113:// muay thai
            case 114:// judo
            case 115://  taekwondo
            case 116://  karate
            case 117:// free sparring
            case 187:// somatosensory sports
            case 194:// compound movement
            case 195:// jump rope
            case 196:// archery
            case 200:// fitness
            case 204:// push up
            case 205:// sit up
            case 206:// free movement
            case 210:// course
            case 211:// aerobics
            case 212:// fitness
            case 213:// group training
            case 224://  physical training
            case 232:// longJUmp
            case 233:// highJump
            case 234:// shooting
            case 235:// freeSparring
            case 236:// dumbbell
            case 244:// 传统力量训练
            case 247:// 芭蕾塑形运动
            case 248:// 户外自行车
            case 249:// 室内自行车
            case 250:// 多项运动
            case 258:// 健身游戏
            case 259:// 功能性力量训练
            case 260:// 爬楼梯
            case 261:// 泡沫轴筋膜放松
            case 262:// 室内跑
            case 265:// 柔韧性
            case 266:// 手推车
            case 269:// 舒缓冥想运动
            case 270:// 踏板训练
            case 271:// 社交舞
            case 272:// 休闲运动
            case 273:// 雪上运动
            case 275:// 整理放松
                return res.DrawableRes.fitness_image;
            case 18:// swimming
            case 32:
            case 54:// swimming pool
            case 55:// open water swimming
            case 56:// butterfly
            case 57:// synchronized swimming
            case 208:// fin swimming
            case 222:// training plan swimming
                return res.DrawableRes.swim_image;
            case 19:// sex
            case 40:
            case 41:
            case 42:
            case 62:// fishing
            case 63:// hunting
            case 64:// skate board
            case 65:// roller skating
            case 71:// stair climbing
            case 111:// martial arts
            case 112:// taichi
            case 118:// swordsmanship
            case 119:// jiujitsu
            case 120:// fencing
            case 133:// golf swing
            case 163:// snorkeling
            case 177:// hulahoop
            case 178:// frisbee
            case 179:// darts
            case 180:// flyakite
            case 181:// tugofwar
            case 182:// esports
            case 183:// stroller
            case 184:// swing
            case 188:// international chess
            case 189:// checkers
            case 190:// go
            case 191:// bridge
            case 192:// board games
            case 197:// equestrian sports
            case 198:// climb stairs
            case 201:// 拼字运动
            case 207:// kickingShuttlecock
            case 214:// ai training
            case 225:// trampoline
            case 229:// bungeeJumping
            case 243://other
                // This group returns the same value as the default; listing the ids does not
                // change the result.
                return res.DrawableRes.other_sports_image;
            case 35:
            case 93:// square dance
            case 94:// ballroom dance
            case 95:// bellydance
            case 96:// ballet
            case 97:// hip hop
            case 98:// zumba
            case 99:// latin dance
            case 100:// jazz
            case 101:// hip hop dance
            case 102:// pole dance
            case 103:// break dance
            case 104:// folk dance
            case 105:// dance
            case 106:// modern dance
            case 107:// disco music
            case 108:// tap dance
                // Id 35 has no SportType constant but still gets the dance icon here, matching its
                // place among the dance ids.
                return res.DrawableRes.dance_image;
            case 38:
            case 39:
            case 152: // outdoor boating
            case 153: // sailing
            case 154: // kayak
            case 155: // rowing
            case 156: // dragonboat
            case 157: // surf
            case 158: // kitesurfing
            case 159: // paddleboard
            case 160: // indoor surfing
            case 161: // drift
            case 162: // waterskiing
            case 172: // curling
            case 256://indoorRowing
            case 257://rowing
            case 267: // water fitness
            case 268: // water sports
            case 274: // open water swimming
                return res.DrawableRes.on_the_water_image;
            case 61:// Rock Climbing
                return res.DrawableRes.other_sports_image;
            case 66:// parkour
            case 226:// horseRiding
            case 227://gliding
            case 228://parachuting
                return res.DrawableRes.other_sports_image;
            case 164:// skis
            case 165:// snowboard
            case 166://alpineSkiing
            case 167://cross country skiing
            case 168://Directional ski
            case 169://biathlon
                // Ids 164 to 169 are also exactly category 7.
                return res.DrawableRes.skiing_image;
            case 193://triathlon
            case 215://triathlonSwimming
            case 216://triathlonFirstTransition
            case 217://triathlonCycling
            case 218://triathlonSecondTransition
            case 219://triathlonRunning
                return res.DrawableRes.triathlon_image;
            default:
                return res.DrawableRes.other_sports_image;
        }
    }

    /**
     * Returns true for the six ids that getSportImage gives walking_image, plus indoor walking 21
     * and 46. Mountaineering 4 and 58, the running ids and every unlisted or negative id give
     * false.
     */
    public static boolean isWalkingSport(int type) {
        if ((type == 1)||(type==44)||(type==48)||(type == 59)||(type==176)||(type==203)
                ||(type==21)||(type==46))  {
            return true;
        }
        return false;
    }
}
